/*
 * Lists a tuner's presets and selects one when its row is tapped. onCreate looks up the tuner by
 * the inherited device id and gives TunerPresetAdapter the indices 0 to count minus 1.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galdetix.director.device.Tuner;
import com.galdetix.myhome.widget.TunerPresetAdapter;

import java.util.ArrayList;
import java.util.List;

public class TunerPresetListActivity extends DeviceActivity {

	Tuner tuner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tuner = (Tuner) room.getDeviceById(deviceId);
		List<Integer> presetList = new ArrayList<Integer>();
		ListView lv = (ListView) findViewById(R.id.preset_list);

		// With zero presets the list is empty; a null tuner fails here.
		for (int i = 0; i < tuner.getPresetCount(); i++) {
			presetList.add(i);
		}

		TunerPresetAdapter presetAdapter = new TunerPresetAdapter(this, 0,
				presetList);
		lv.setAdapter(presetAdapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// Positions start at 0 and preset numbers at 1, so the first row selects preset 1.
				tuner.selectPreset(position + 1);
			}
		});

	}

	@Override
	protected View createContentView() {
		return _layoutInflater.inflate(R.layout.tuner_preset_list, null);
	}
}

/*
 * Checks two things under Robolectric: that DeviceDataService.registerDevice posts a DeviceData to
 * the WebServicesStandIn server as XML with every field in its own element, and that the app's
 * manifest registers CheckinReceiver for its check-in action. setUp starts a server and publishes
 * its port in the system property named by UrlUtil.PORT_PROPERTY. tearDown stops the server and
 * clears that property, so every test gets its own server and no port carries over to the next
 * test.
 */
package com.galdetix.director.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.galdetix.director.webservice.data.DeviceData;
import com.galdetix.net.UrlUtil;
import com.galdetix.receiver.CheckinReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.webservices.WebServicesStandIn;

@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest {

    private WebServicesStandIn webServices;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port, and getPort reports the port it got.
        webServices = new WebServicesStandIn(0);
        System.setProperty(UrlUtil.PORT_PROPERTY, String.valueOf(webServices.getPort()));
    }

    @After
    public void tearDown() {
        webServices.stop();
        System.clearProperty(UrlUtil.PORT_PROPERTY);
    }

    @Test
    public void registrationPostsEachFieldUnderItsOwnName() {
        DeviceData data = new DeviceData();
        // The ampersand tests escaping: it must arrive as &amp;, as the first expected element
        // shows.
        data.setManufacturer("Maker & Co");
        data.setModel("Tab 10");
        data.setOsVersion("15");
        data.setUdid("udid-1");
        data.setLocale("en_US");
        data.setAppVersion("1.0");
        data.setAppMode("phone");
        data.setControllerUuid("uuid-9");
        data.setDirectorVersion("2.9.0");
        data.setProjectName("Demo Home");
        data.setZipcode("84000");
        data.setLatitude("40.5");
        data.setLongitude("-111.9");

        new DeviceDataService().registerDevice(data);

        // Exactly one request must reach the server, so a retried or duplicated post would fail
        // here.
        assertEquals(1, webServices.registrations().size());
        String xml = webServices.registrations().get(0);
        // Each element is matched as a substring, so element order doesn't matter, but each value
        // must match exactly and be escaped; the project name travels as Name.
        for (String field : new String[] { "<DeviceManufacturer>Maker &amp; Co</DeviceManufacturer>", "<DeviceModel>Tab 10</DeviceModel>",
                "<DeviceOSVersion>15</DeviceOSVersion>", "<DeviceUDID>udid-1</DeviceUDID>", "<DeviceLocale>en_US</DeviceLocale>",
                "<AppVersion>1.0</AppVersion>", "<AppMode>phone</AppMode>", "<ControllerUUID>uuid-9</ControllerUUID>",
                "<DirectorVersion>2.9.0</DirectorVersion>", "<Name>Demo Home</Name>", "<Zipcode>84000</Zipcode>",
                "<Latitude>40.5</Latitude>", "<Longitude>-111.9</Longitude>" }) {
            // The expected element is the failure message, so a failure names the element that was
            // missing.
            assertTrue(field, xml.contains(field));
        }
    }

    @Test
    public void checkinReceiverIsRegisteredForItsAction() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app's own receivers, and exactly one of them must
        // match the action.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(
                new Intent(CheckinReceiver.ACTION_CHECKIN).setPackage(app.getPackageName()), 0);
        assertEquals(1, receivers.size());
        assertEquals(CheckinReceiver.class.getName(), receivers.get(0).activityInfo.name);
    }
}

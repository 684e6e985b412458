/*
 * Gives the app a stable installation id: the first call writes a file holding "c4-" plus an MD5
 * hex string, and every later call reads that file. getInstallationId caches the id in a static
 * field and is synchronized, so the file is written at most once per process and concurrent first
 * calls do not race.
 */
package com.galdetix.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class Installation {
	private static final boolean USE_MAC_ADDRESS = true;
	private static final String INSTALLATION_FILE_NAME = "INSTALLATION";
	private static String installationId = null;

	public synchronized static String getInstallationId(Context context) {
		if (installationId == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION_FILE_NAME);
			try {
				// An empty file is rewritten as well as a missing one, so an empty file from an
				// earlier write is replaced.
				if (!installation.exists() || installation.length() == 0) {
					writeInstallationFile(installation, context);
				}

				installationId = readInstallationId(installation);

			} catch (Exception e) {
				// Any I/O failure is wrapped in an unchecked exception, so callers need no try
				// block.
				throw new RuntimeException(e);
			}
		}

		return installationId;
	}

	private static String readInstallationId(File f) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(f, "r");
		byte[] bytes = new byte[(int) raf.length()];
		raf.readFully(bytes);
		raf.close();
		// Decodes the whole file with the platform default charset; the id is ASCII, so this gives
		// back exactly what was written.
		return new String(bytes);
	}

	private static void writeInstallationFile(File f, Context context) throws IOException {
		FileOutputStream out = new FileOutputStream(f);
		String id = null;

		if (USE_MAC_ADDRESS) {
			WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wifiMan != null) {
				WifiInfo wifiInf = wifiMan.getConnectionInfo();
				id = wifiInf.getMacAddress();
				// This fixed address is treated as no address, so a random UUID is used instead.
				if ("02:00:00:00:00:00".equals(id)) {
					id = null;
				}
			}
		}
		if (id == null) {
			id = UUID.randomUUID().toString();
		}
		// When id is empty the file is closed with nothing written, and a later process finds it
		// empty and rewrites it.
		if (!TextUtils.isEmpty(id))
			out.write(("c4-" + md5Hex(id)).getBytes());

		out.close();
	}

	/**
	 * Hashes the string's default-charset bytes with MD5 and returns 32 lowercase hex digits, or
	 * an empty string if MD5 is unavailable.
	 */
	public final static String md5Hex(String val) {

		String md5 = "";
		try {
			MessageDigest md5Digest = MessageDigest.getInstance("MD5");
			md5Digest.update(val.getBytes());
			byte[] bytes = md5Digest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				// Masking with 0xFF turns a negative byte into 0..255 before converting to hex.
				String hex = Integer.toHexString(0xFF & bytes[i]);
				// Pads single digits so every byte gives two characters: byte 0x0A gives "a", then
				// "0a".
				if (hex.length() == 1) {
					hex = '0' + hex;
				}
				hexString.append(hex);
			}

			md5 = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return md5;
	}
}

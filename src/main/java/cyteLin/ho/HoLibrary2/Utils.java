/*
 * Gives each install a persistent user id and signs score submissions with an MD5 hash. getUq
 * reads "UQ" from this app's "HO2" preferences. If it is empty, getUqFromOthers looks for a UQ
 * stored by another installed "cyteLin.ho." package and falls back to a random UUID, and getUq
 * then commits the result back. makeSubscription joins the id, game id, score and a salt with
 * dashes and passes the string to md5, which returns the digest as lowercase hex.
 */
package cyteLin.ho.HoLibrary2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.UUID;

public class Utils {
	/**
	 * Returns the first UQ found in another matching package's "HO2" preferences, in the order
	 * getInstalledPackages lists them, or else a new random UUID string.
	 */
	private String getUqFromOthers(Activity act) {
		PackageManager pm = act.getPackageManager();
		List<PackageInfo> apps = pm
				.getInstalledPackages(0);
		String uq;
		for (PackageInfo packageInfo : apps) {
			if (packageInfo.packageName.startsWith("cyteLin.ho.")
					&& packageInfo.versionCode > 1
					&& !act.getPackageName().equals(packageInfo.packageName)) {
				Context c;
				try {
					// If the package is gone since the listing, this throws NameNotFoundException
					// and the loop moves on to the next package.
					c = act.createPackageContext(packageInfo.packageName, 0);
					SharedPreferences sp = c.getSharedPreferences("HO2", Context.MODE_PRIVATE);
					uq = sp.getString("UQ", "");
					if (uq != "")
						return uq;
				} catch (NameNotFoundException e) {
					e.printStackTrace();
					continue;
				}
			}
		}

		// default case
		uq = UUID.randomUUID().toString();
		return uq;
	}

	public String getUq(Activity act) {
		String uq;
		final SharedPreferences settings = act.getSharedPreferences("HO2", Context.MODE_PRIVATE);
		uq = settings.getString("UQ", "");

		if (uq == "") {
			uq = this.getUqFromOthers(act);

			SharedPreferences.Editor editor = settings.edit();
			editor.putString("UQ", uq);
			// commit writes synchronously, so the id is stored before getUq returns.
			editor.commit();
		}
		return uq;
	}

	public String makeSubscription(String uq, int gid, int score) {
		// For example, uq "abc", gid 10 and score 42 give "abc-10-42-" followed by the salt before
		// hashing.
		String str = uq + "-" + String.valueOf(gid) + "-" + String.valueOf(score)
				+ "-" + "YOUR_SCORE_SIGNING_SALT";
		return this.md5(str);
	}

	public String md5(String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF maps the signed byte to 0..255, so -1 gives "ff". The loop
				// pads single digits, so 0x0a becomes "0a" and the 16-byte digest always yields 32
				// characters.
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when MD5 is unavailable, in which case callers get an empty string.
		return "";
	}
}

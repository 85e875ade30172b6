/*
 * Lazily created singleton that keeps one string, the client id, in the private
 * AndroidClientIdPrefs preferences file under the key AndroidClientId. The instance keeps the
 * context from the first getInstance call, and contexts passed to later calls are ignored.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the client id in shared preferences.
 * 
 * */
public class ClientIdStore {

	private static ClientIdStore instance;

	private SharedPreferences prefs;
	private Context context;

	private ClientIdStore(Context ctx) {
		this.context = ctx;
		loadPrefs();
	}

	public static ClientIdStore getInstance(Context context) {
		if (instance == null)
			instance = new ClientIdStore(context);

		return instance;
	}

	/**
	 * Gets clientId.
	 * */
	public String getClientId() {

		if (prefs == null)
			prefs = context.getSharedPreferences("AndroidClientIdPrefs",
					Context.MODE_PRIVATE);

		// Returns the empty string when no id has been saved.
		return prefs.getString("AndroidClientId", "");
	}

	public void loadPrefs() {
		prefs = this.context.getSharedPreferences("AndroidClientIdPrefs",
				Context.MODE_PRIVATE);
	}

	public void saveClientId(String clientId) {
		if (prefs == null)
			prefs = context.getSharedPreferences("AndroidClientIdPrefs",
					Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("AndroidClientId", clientId);
		// commit writes synchronously, and its boolean result is not checked.
		editor.commit();
	}

}

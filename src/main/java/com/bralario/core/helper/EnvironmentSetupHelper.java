package com.bralario.core.helper;

import android.content.Context;

import com.bralario.core.handler.CloudConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Helper class for the Environment setup
 */
public abstract class EnvironmentSetupHelper {

	private static final Log LOG = LogFactory.getLog(EnvironmentSetupHelper.class);

	/**
	 * Method to delete a file within the application's keystore directory
	 *
	 * @param context  the application context
	 * @param fileName the name of the file to delete
	 */
	private static void deleteFile(Context context, String fileName) {
		// Files are resolved inside the keystore directory. A missing file is left alone, and
		// nothing is logged for it.
		String keystorePath = KeystorePathHelper.getKeystorePath(context);
		File file = new File(keystorePath, fileName);
		if (file.exists()) {
			//noinspection ResultOfMethodCallIgnored
			file.delete();
			LOG.debug("File deleted: " + fileName);
		}
	}

	/**
	 * Check to see if a file exists
	 *
	 * @param context  the app context
	 * @param fileName the filename to check existence of
	 * @return true if the file exists, else false
	 */
	static boolean doesFileExist(Context context, String fileName) {

		// A null context gives false without touching the file system.
		boolean result = false;

		if (context != null) {
			String keystorePath = KeystorePathHelper.getKeystorePath(context);
			File file = new File(keystorePath, fileName);
			result = file.exists();
		}

		return result;
	}

	/**
	 * Method to handle storage of the AWS environment's connection url. If a url is given, it replaces
	 * the stored connection url and port. Otherwise the connection url must already exist in shared
	 * preferences.
	 *
	 * @param context         the app context
	 * @param environmentUrl the environment url, optionally followed by ":port"
	 * @return true if environment url is valid, false if there was an error
	 */
	public static boolean handleAwsEnvironmentUrlStorage(Context context, String environmentUrl) {
		LOG.debug("Checking aws environment url status...");
		boolean result = false;
		try {
			// A null, empty or whitespace-only url falls back to the stored preference. Any
			// exception while storing makes the method return false.
			if(!StringUtils.isBlank(environmentUrl)) {
				LOG.debug("AWS Environment url file found. Processing new file.");
				//replace the existing connection url and port
				SharedPreferenceHelper.deleteAwsConnectionUrl(context);
				SharedPreferenceHelper.deleteConnectionPort(context);
				// Url and port come from the same string. "host:9000" stores "host" and "9000",
				// and "host" alone stores "host" and "8883".
				SharedPreferenceHelper.storeAwsConnectionUrl(context, parseConnectionUrl(environmentUrl));
				SharedPreferenceHelper.storeConnectionPort(context, parseConnectionPort(environmentUrl));
				//clean up old environment url files
				deleteFile(context, context.getString(R.string.environment_url_name));
			} else if (SharedPreferenceHelper.doesAwsConnectionUrlPreferenceExist(context)) {
				LOG.debug("Using existing aws environment url.");
			} else {
				LOG.debug("No aws environment url file or url preference found. An unknown error occurred.");
				// With no url given and none stored, nothing is written and false is returned.
				return result;
			}

			result = true;
		} catch (Exception e) {
			LOG.error("There was an issue with processing the environment url.", e);
		}

		return result;
	}

	/**
	 * Method to handle initial storage of the environment's connection url. If there is a configuration
	 * file, its url is stored and certificates must be retrieved. Otherwise an existing url preference
	 * or keystore is used.
	 *
	 * @return the configuration setup response
	 */
	public static ConfigurationSetupResponse handleConfigurationFile(Context context) {
		LOG.debug("Checking initial environment url status...");
		ConfigurationSetupResponse result = ConfigurationSetupResponse.ERROR;
		try {
			// The preferences are deleted before the file is read. If reading throws, they stay
			// deleted, the file and keystore remain, and ERROR is returned.
			if (doesFileExist(context, context.getString(R.string.configuration_file_name))) {
				LOG.debug("Environment url file found. Processing new file.");
				//get rid of the existing shadow environment, device configuration and device management url
				SharedPreferenceHelper.deleteShadowEnvironment(context);
				SharedPreferenceHelper.deleteDeviceConfiguration(context);
				SharedPreferenceHelper.deleteDeviceManagementUrl(context);
				// This must run before the file is deleted below, because it reads that same file.
				SharedPreferenceHelper.storeDeviceManagementUrl(context, readEnvironmentUrl(context));
				//clean up old environment url files
				deleteFile(context, context.getString(R.string.configuration_file_name));
				//clear the existing keystore
				CloudConnection.clearKeystore(context);
				//progress to retrieving certificates
				result = ConfigurationSetupResponse.RETRIEVE_CERTIFICATES;
			} else if (SharedPreferenceHelper.doesDeviceManagementConnectionUrlPreferenceExist(context) || CloudConnection.hasKeystore(context)) {
				LOG.debug("Using existing environment url.");
				result = ConfigurationSetupResponse.USE_EXISTING_FILE;
			} else {
				// The result stays ERROR here.
				LOG.debug("No environment url file or url preference found. An unknown error occurred.");
			}
		} catch (Exception e) {
			LOG.error("There was an issue with processing the environment url.", e);
		}

		return result;
	}

	private static String parseConnectionPort(String environmentUrl) {
		// The string is split on every colon and only the second part is used, so "a:1:2" gives
		// "1". A trailing colon, as in "host:", leaves one part because split drops trailing
		// empties, and the port becomes "8883".
		String[] split = environmentUrl.split(":");
		if( split.length == 1) { //no port found
			return "8883";
		} else {
			return split[1]; //assuming here that the environment url will be in the correct format
		}
	}

	private static String parseConnectionUrl(String environmentUrl) {
		// This is the text before the first colon: "host:8883" gives "host", and ":8883" gives "".
		String[] split = environmentUrl.split(":");
		return split[0]; //assuming here that the environment url will be in the correct format
	}

	private static String readEnvironmentUrl(Context context) throws IOException {
		// The endpoint is appended directly to the file's text, with no separator added.
		return readFile(context, context.getString(R.string.configuration_file_name))
				 + context.getString(R.string.get_certificates_endpoint);
	}

	/**
	 * Read the given file and return it's contents
	 *
	 * @param context  the app context
	 * @param fileName the file name
	 * @return the text from the file
	 * @throws IOException when the file isn't found
	 */
	static String readFile(Context context, String fileName) throws IOException {
		//Read from the text file
		StringBuilder text = new StringBuilder();

		LOG.debug("Reading file: " + fileName);

		// A null name returns "" without reading. A missing file throws FileNotFoundException,
		// which is an IOException.
		if (fileName != null) {
			String keystorePath = KeystorePathHelper.getKeystorePath(context);
			File file = new File(keystorePath, fileName);
			BufferedReader br = new BufferedReader(new FileReader(file));
			try {
				String line;
				// readLine strips line terminators and the lines are joined with nothing, so a
				// file holding "abc" and "def" on two lines gives "abcdef".
				while ((line = br.readLine()) != null) {
					text.append(line);
				}
			} finally {
				// The reader is closed even when reading throws.
				br.close();
			}
		}
		return text.toString();
	}

	/**
	 * Potential statuses returned by handleConfigurationFile
	 */
	public enum ConfigurationSetupResponse {
		RETRIEVE_CERTIFICATES,
		ERROR,
		USE_EXISTING_FILE,
		FETCH_ENVIRONMENT_URL_FROM_S3
	}
}

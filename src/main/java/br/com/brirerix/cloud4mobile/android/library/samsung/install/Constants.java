/*
 * Message codes carried in Message.arg1 from onStartCommand to KnoxHandler, plus the shared log
 * tag.
 */
package br.com.brirerix.cloud4mobile.android.library.samsung.install;

public class Constants {

	public static final int START_SERVICE = 0;
	public static final int CHECK_STATUS = 1;

	public static final String LOG_TAG = "C4M_SAMSUNG_SERVICE";

}

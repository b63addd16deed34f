/*
 * Custom permission names; AppInstall passes C4M_SAMSUNG_SERVICE_NOTIFICATION to sendBroadcast, so
 * only receivers holding that permission get its CHECK_STATUS status broadcast.
 */
package br.com.brirerix.cloud4mobile.android.library.samsung;

public final class Manifest {

	public static final class permission {

		public static final String C4M_SAMSUNG_SERVICE = "br.com.brirerix.cloud4mobile.android.library.permission.C4M_SAMSUNG_SERVICE";
		public static final String C4M_SAMSUNG_SERVICE_NOTIFICATION = "br.com.brirerix.cloud4mobile.android.library.permission."
				+ "C4M_SAMSUNG_SERVICE_NOTIFICATION";
		public static final String C4M_SAMSUNG_SERVICE_RECEIVE_STATUS = "br.com.brirerix.cloud4mobile.android.library.permission."
				+ "C4M_SAMSUNG_SERVICE_RECEIVE_STATUS";

	}

}

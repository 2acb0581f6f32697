package valnonix.apps.vd.adddownload;

/**
 * Stand-in for the app-store billing check: no billing service is part of this build, so it
 * answers "not purchased". Only a test's own call to setPurchased changes the answer.
 */
public final class PurchaseChecker {
	/**
	 * Static and unsynchronized, so a value one test sets carries into the next test until it is
	 * set back.
	 */
	private static boolean purchased = false;

	public static boolean isPurchased() {
		return purchased;
	}

	/**
	 * For tests only.
	 */
	public static void setPurchased(boolean value) {
		purchased = value;
	}
}

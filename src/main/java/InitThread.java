/**
 * The Class InitThread.
 */
final class InitThread extends Thread {
	
	/** The request. */
	private final AdRequest request;
	
	/** The load after init. */
	private final boolean loadAfterInit;

	/**
	 * Instantiates a new inits the thread.
	 * 
	 * @param adRequest
	 *            the ad request
	 * @param load
	 *            the load after init flag
	 */
	InitThread(final AdRequest adRequest, final boolean load) {
		request = adRequest;
		loadAfterInit = load;
	}

	
	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	public final void run() {
		try {

			// State 1 is used for a plain fetch and state 2 for a fetch with loadAfterInit set.
			if (!loadAfterInit) {
				AdRequest.setAdType(request, 1);
			} else {
				AdRequest.setAdType(request, 2);
			}

			AdRequest.buildAndLoadAd(request, loadAfterInit);
		}

		catch (Exception e) {
			e.printStackTrace();
		

			// On failure the error is recorded and the waiter is woken, because requestAds would
			// otherwise wait forever.
			AdRequest.markFailed(request, 1);
			AdCanvas.getInstance();
			AdCanvas.notifyWaiter();
		}
	}

}

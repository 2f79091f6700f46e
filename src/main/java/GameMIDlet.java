import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/** 
* The class GameMIDlet contains the entry point of the Midlet 
*/
public class GameMIDlet extends MIDlet implements CommandListener{
  private static boolean paused = false;
  static boolean multiTouch = false;
  static GameMIDlet instance;
  
  private Display display;
  private static GameScreen gameScreen;
  private SoundPromptCanvas soundPrompt;
  private OptionsCanvas optionsScreen;
  private static MenuScreen mainScreen;
  private static AboutCanvas aboutScreen;
  private static HelpCanvas helpScreen;
  private boolean ready;
 
  static int volume;
  static int volumeSetting;
  
  static int unlockedMaps;
  private  RecordStore recordStore;

  static int startMap;

  //Vserv ads variables
  static boolean portrait;
  private AdCanvas3 adScreen;
  private GameOverCanvas houseAdScreen;
  static Hashtable configHashTable;

  /**
   * Guards startApp so the start ad is requested only once while the platform may call startApp
   * again before VservManager.startMainApp turns true.
   */
  static boolean isStartInstanceRunning;

	/**
	 * Method is invoked to start the execution of an application when
	 * application resumes after a pause.
	 */
	
	public void startMainApp() {
		// A resume reshows the first non-null screen in this fixed order, not necessarily the one
		// that was showing at pause time; failures are swallowed so resume never aborts.
		if (paused) {
			try {
				if (mainScreen != null)

					display.setCurrent(mainScreen);

				else if (gameScreen != null)

					display.setCurrent(gameScreen);
					
				else if (soundPrompt != null)
					display.setCurrent(soundPrompt);
				else if (optionsScreen != null)
					display.setCurrent(optionsScreen);
				else if (aboutScreen != null)
					display.setCurrent(aboutScreen);
				else if (helpScreen != null)
					display.setCurrent(helpScreen);

			} catch (Exception e) {
			}

			paused = false;
		} else {
			try {
				try {
					byte[] buffer = new byte[100];

					// Record 1 holds the volume and record 2 the unlocked maps, both as decimal text; the
					// 100-byte buffer caps each record, and a longer one throws and falls into the
					// catch below.
					recordStore = RecordStore.openRecordStore("AOT2", true);
					// On a fresh store getRecord(1) throws, which is how the first launch is
					// detected.
					int dataSize = recordStore.getRecord(1, buffer, 0);
					String value = new String(buffer, 0, dataSize);
					volume = Integer.parseInt(value);
					recordStore.closeRecordStore();

					recordStore = RecordStore.openRecordStore("AOT2", true);
					dataSize = recordStore.getRecord(2, buffer, 0);
					value = new String(buffer, 0, dataSize);
					unlockedMaps = Integer.parseInt(value);
					recordStore.closeRecordStore();
				} catch (Exception e) {
					// No stored values yet: create both records from the defaults. The store the
					// failed read opened is closed first.
					try {
						recordStore.closeRecordStore();
					} catch (Exception ce) {
					}
					String text = new Integer(volume).toString();
					byte[] bytes = text.getBytes();
					RecordStore record = RecordStore
							.openRecordStore("AOT2", true);
					// addRecord assigns IDs in order, so adding the volume first and the maps second makes
					// them records 1 and 2, matching the reads above; with the defaults from
					// constructorMainApp they hold "50" and "1".
					record.addRecord(bytes, 0, bytes.length);
					record.closeRecordStore();

					text = new Integer(unlockedMaps).toString();
					bytes = text.getBytes();
					record = RecordStore.openRecordStore("AOT2", true);
					record.addRecord(bytes, 0, bytes.length);
					record.closeRecordStore();
				}

				// Construction order matters: the sound prompt is shown before the house ad is
				// loaded, and any Throwable here only prints, leaving the display unchanged.
				new TextImages();
				
				soundPrompt = new SoundPromptCanvas(instance);
	            display.setCurrent(soundPrompt);
	            AdCanvas2.loadHouseAd();

			} catch (Throwable t) {
				System.out.println("Exception startapp of midlet:ads" + t);
			}
		}
	}
	
	/**
	 * Shows the house ad, or the Vserv end ad when there is none.
	 */
	
	public void quitApp() {
		showHouseAd();
	}
	
	/**
	 * Static exit path: destroyApp is empty here, so the app keeps running to show the Vserv end
	 * ad, which takes over the exit.
	 */
	public static void showEndAd() {
		instance.destroyApp(true);
		configHashTable = new Hashtable();
		
		configHashTable.put("staticAdOnlyOnFailure", "false");
		configHashTable.put("viewMandatory", "true");
		configHashTable.put("zoneId", "YOUR_ZONE_ID");
		configHashTable.put("showAt", "both");
		configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
		configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
		configHashTable.put("staticAdPosition", "0");
		configHashTable.put("staticAdTemplate", "staticAd_end.txt");
		configHashTable.put("showAds", "true");
		configHashTable.put("fetchDataMessage", "Please wait. Loading");
		configHashTable.put("viewMandatoryMessage", "Internet connection is required. Please check your connection settings.");
		VservManager vservManager = new VservManager(instance,configHashTable);
		vservManager.showAtEnd();
	}

	/**
	 * Same end-ad exit as showEndAd but with errors swallowed, for calls from openURL after the
	 * browser request.
	 */
	public void quitMyApp() {
		try {
		instance.destroyApp(true);
		configHashTable = new Hashtable();
		configHashTable.put("staticAdOnlyOnFailure", "false");
		configHashTable.put("viewMandatory", "true");
		configHashTable.put("zoneId", "YOUR_ZONE_ID");
		configHashTable.put("showAt", "both");
		configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
		configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
		configHashTable.put("staticAdPosition", "0");
		configHashTable.put("staticAdTemplate", "staticAd_end.txt");
		configHashTable.put("showAds", "true");
		configHashTable.put("fetchDataMessage", "Please wait. Loading");
		configHashTable.put("viewMandatoryMessage", "Internet connection is required. Please check your connection settings.");
		VservManager vservManager = new VservManager(instance,configHashTable);
		vservManager.showAtEnd();
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Returns from the sound prompt to the menu; volume is kept when soundOn is true and reset to 0
	 * otherwise, after volumeSetting saves it.
	 */
	public void closeSoundPrompt(boolean soundOn)
	{
	volumeSetting = volume;
	try
	{
	// Dropping the prompt's references before gc lets its images be reclaimed on low-memory
	// devices; a null soundPrompt throws and skips setMain.
	soundPrompt.musicIcon = null;
	soundPrompt.midlet = null;
	soundPrompt = null;
	Runtime.getRuntime().gc();
	if(!soundOn) volume = 0;
	setMain();
	}
	catch(Exception e)
	{System.out.println("Error:93jc8"+e);}
	}
	
	/**
	 * Releases the main menu and opens the chosen screen.
	 * 
	 */
	
	public void next(String theScreen)
	{
		try
		{
			
			// Clears every image and back-reference of the menu before gc so the next screen can
			// allocate; a null mainScreen throws and the clearing stops, but the screen switch
			// below still runs.
			mainScreen.moreImage = null;
			mainScreen.menuSelector = null;
			mainScreen.titleImage = null;
			mainScreen.lockedIcon = null;
			mainScreen.showPlayer = false;
			mainScreen.animator.thread = null;
			mainScreen.background = null;
			mainScreen.downArrow = null;
			mainScreen.facebookImage = null;
			mainScreen.menuSelector = null;
			mainScreen.midlet = null;
			mainScreen.leftPlayerFrames = null;
			mainScreen.rightPlayerFrames = null;
			mainScreen.tileImage = null;
			mainScreen.animator = null;
			mainScreen = null;
		}
		catch(Exception e)
		{
		}
		Runtime.getRuntime().gc();
		try
		{
			// An unknown name shows no new screen, and the cleared menu stays on the display.
			if(theScreen.equals("start"))
			{
				try
				{
					AdCanvas2.loadAd();
					gameScreen = new GameScreen(instance,false);
					display.setCurrent(gameScreen);
				}
				catch(Exception e)
				{System.out.println("Error:895095kf"+e);}
			}
			else if(theScreen.equals("about"))
			{
				aboutScreen = new AboutCanvas(instance);
				display.setCurrent(aboutScreen);
			}
			else if(theScreen.equals("help"))
			{
				helpScreen = new HelpCanvas(instance);
				display.setCurrent(helpScreen);
			}
			else if(theScreen.equals("options"))
			{
				optionsScreen = new OptionsCanvas(instance);
				display.setCurrent(optionsScreen);
			}
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * This method loaded the mainMenu.
	 * 
	 */
	
	public void setMain_about()
	{
		try
		{
			aboutScreen.midlet = null;
			aboutScreen.background = null;
			aboutScreen = null;
		}
		catch(Exception e)
		{
		}
		Runtime.getRuntime().gc();
		setMain();
	}
	
	/**
	 * This method loaded the mainMenu.
	 * 
	 */
	
	public void setMain_help()
	{
		try
		{
			helpScreen.instructionsImage = null;
			helpScreen.midlet = null;
			helpScreen = null;
		}
		catch(Exception e)
		{
		}
		Runtime.getRuntime().gc();
		try
		{
			optionsScreen.selector = null;
			optionsScreen.background = null;
			optionsScreen = null;
		}
		catch(Exception e)
		{
		}
		Runtime.getRuntime().gc();
		setMain();
	}
	
	/**
	 * This method loaded the mainMenu.
	 * 
	 */
	
	public void setMain_canvas()
	{
		
		try
		{
			// Frees level data, HUD images and game statics before gc; any null part throws,
			// skipping the rest, but setMain and showAd still run.
			GameScreen2.releaseAssets();
			
			Level temp = GameScreen2.level;
			temp.engine = null;
			temp.screen = null;
			temp.sprites = null;
			temp.soundThread = null;
			
			gameScreen.pauseMenuImage = null;
			
			GameScreen2.upRightButton = null;
			GameScreen2.upLeftButton = null;
			GameScreen2.upButton = null;
			GameScreen2.rightButton = null;
			GameScreen2.leftButton = null;
			GameScreen2.upButtonPressed = null;
			GameScreen2.rightButtonPressed = null;
			GameScreen2.leftButtonPressed = null;
			GameScreen2.player = null;

			gameScreen.state = null;
			GameScreen.screenGraphics = null;
			GameScreen.gameMidlet = null;
			GameScreen.backBuffer = null;
			GameScreen.pauseIcon = null;
			gameScreen.message = null;
			gameScreen.gameThread = null;
			gameScreen.font = null;
			gameScreen = null;
		}
		catch(Exception e)
		{
		}
		Runtime.getRuntime().gc();
		setMain();
		// After a game the ad screen or the rate prompt follows the menu.
		showAd();
	}
	
	/******************** Vserv specific code **********************/
    
    public void showHouseAd(){
    	// "noAd", or no image and blank text, means nothing to show, so the app goes straight to
    	// the end ad.
    	if(AdCanvas2.houseAdLink.equals("noAd")||(AdCanvas2.houseAdImage==null&&AdCanvas2.houseAdText.trim().equals(""))){
    		showEndAd();
    		return;
    	}
    	houseAdScreen = new GameOverCanvas(instance);
		display.setCurrent(houseAdScreen);
    }
    
    /**
	 * This method loaded the mainMenu.
	 * 
	 */
	
	public void setMain(){
		try{
			mainScreen = new MenuScreen(instance);
			display.setCurrent(mainScreen);
		}catch(Exception e){
		}
	}
	
	/**
	 * Method is invoked to stop the application and it must be called before
	 * application is temporarily paused.
	 */

	public void pauseMainApp() {
		paused = true;
	}

	public void destroyApp(boolean unconditional) {
	}  
	/**
	 * Stops the game loop, waits 4 seconds so the error sound can play, then exits through the end
	 * ad.
	 */
	public void errorQuit(String error){
		AlertType.ERROR.playSound(display);
		System.out.println("ErrorQuit:"+error);
		gameScreen.running = false;
		try{
			   Thread.sleep(4000);
			} catch(Exception e){}
			    destroyApp(true);
			    configHashTable = new Hashtable();
				
				configHashTable.put("staticAdOnlyOnFailure", "false");
				configHashTable.put("viewMandatory", "true");
				configHashTable.put("zoneId", "YOUR_ZONE_ID");
				configHashTable.put("showAt", "both");
				configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
				configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
				configHashTable.put("staticAdPosition", "0");
				configHashTable.put("staticAdTemplate", "staticAd_end.txt");
				configHashTable.put("showAds", "true");
				configHashTable.put("fetchDataMessage", "Please wait. Loading");
				configHashTable.put("viewMandatoryMessage", "Internet connection is required. Please check your connection settings.");
				VservManager vservManager = new VservManager(this,configHashTable);
				vservManager.showAtEnd();	
	}

	public void showAd() {

		// Same empty-ad test as showHouseAd; without an ad the rate prompt check runs instead.
		if(AdCanvas2.adLink.equals("noAd")||(AdCanvas2.adImage==null&&AdCanvas2.adText.trim().equals(""))){
			rateMyApp();
			return;
		}
		adScreen = new AdCanvas3(instance);
		display.setCurrent(adScreen);
	}
	
	/**
	 * This method is used for Rate My App
	 * 
	 */
	public void rateMyApp()
	{
		// Counts calls in Preferences, starting at 1; the prompt shows only on the 4th and 8th
		// call.
		int launchCount =1;
		boolean showPopup = false;
		if(Preferences.getValue("launchCount")!=null)
		{
			launchCount = Integer.parseInt(Preferences.getValue("launchCount"));
			launchCount++;
			Preferences.saveEntry("launchCount", launchCount+"");
		}
		else
		{
			Preferences.saveEntry("launchCount", "1");
		}
		
		if(launchCount==4||launchCount==8)
		  showPopup = true;

		if(!showPopup)
		{
			return;
		}

		//Rate My App Code

		String appName = getAppProperty("AppName");
		
		Alert alert = new Alert("Enjoying "+appName+"?","Please rate this game 5 stars at Nokia store, so that we can make more free games for you." ,null, AlertType.CONFIRMATION);
		Command ok = new Command("Rate 5 Stars",Command.OK,1);
		Command cancel = new Command("No thanks",Command.CANCEL,1);
		alert.setTimeout(Alert.FOREVER);
		alert.addCommand(ok);
		alert.addCommand(cancel);
		alert.setCommandListener(this);
		display.setCurrent(alert);
	}

	/**
	 * This method is used for Rate My App
	 * 
	 */
	public void commandAction(Command c, Displayable d) {
		// Commands are matched by label, so these strings must stay equal to the ones built in
		// rateMyApp.
		if(c.getLabel().equals("Rate 5 Stars")) {
			openURL(getAppProperty("RateUrl"));
			display.setCurrent(mainScreen);
		  return;
		}
		if(c.getLabel().equals("No thanks")) {
		  display.setCurrent(mainScreen);
		  return;
		}
	}

	/**
	 * This method is used for opening the browser using url
	 * @param url
	 * 
	 */
	public void openURL(String url){
		 try
		 {
		     // platformRequest returns true when the app must exit before the request can proceed,
		     // so then it quits.
		     if( instance.platformRequest( url ) )
		     {
		         quitMyApp();
		     }
		 }
		 catch(Exception err)
		 {
		   System.out.println("error:PlatformService.openURL->" + err);
		 }
	}
	/**
	 * Releases the ad screen after returning to the menu, then may show the rate prompt.
	 */
	public void backFromAd()
	{
		display.setCurrent(mainScreen);
		adScreen.noImage = null;
		adScreen.yesImage = null;
		adScreen = null;
		rateMyApp();
	}
 
	/**
     * Method is invoked to stop the application and it must be called before
	 * application is temporarily paused.
	 */
	public void pauseApp() {
	       // Pauses before the start ad finishes are ignored so startApp does not treat the first
	       // launch as a resume.
	       if(!VservManager.startMainApp)
	        return;
	    pauseMainApp();
	} 
	 
	
	/**
	 * Main constructor.
	 * 
	 */
	
	public void constructorMainApp() {
		// Defaults written to the record store on first launch.
		volume = 50;	
		instance = this;
	    unlockedMaps=1;
		ready = false;
		display = Display.getDisplay(instance);
	    new Preferences();
	}
	  /**
     * The method startApp shows the Vserv start ad or resumes the application.
	  */
	 protected void startApp() {
		 if(VservManager.startMainApp){
				startMainApp();
				return ;
			}
		 if(isStartInstanceRunning)
				return;
			
			isStartInstanceRunning = true;
			configHashTable = new Hashtable();
			configHashTable.put("staticAdOnlyOnFailure", "false");
			configHashTable.put("staticAdTemplate", "staticAd_start.txt");
			configHashTable.put("zoneId", "YOUR_ZONE_ID");
			configHashTable.put("viewMandatory", "true");
			configHashTable.put("staticAdPosition","0");
			configHashTable.put("showAt", "both");
			configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
			configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
			configHashTable.put("showAds", "true");
			configHashTable.put("fetchDataMessage", "Please wait. Loading");
			configHashTable.put("viewMandatoryMessage", "Internet connection is required. Please check your connection settings.");
			VservManager vservManager = new VservManager(this,configHashTable);
			vservManager.showAtStart();
	   	}
}

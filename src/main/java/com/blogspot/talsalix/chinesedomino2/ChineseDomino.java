/*
 * Runs a four-seat tile game in which the user plays SOUTH (seat 2) against three computer seats
 * that pick a random valid move, with every tile drawn as a child of one frame layout. proceed()
 * is the single state machine: round -2 builds a new table and the info page, -1 sorts and reveals
 * the hands, 0 to 7 plays tricks while turn cycles 0, 1, 2, 3 and then 10 to collect, and 8 scores
 * the game. After onCreate it is reached only from the button's touch listener and from a handler
 * fed by a short background sleep, so computer turns chain on their own while SOUTH's turn waits
 * for a press. Moves are 32-bit masks with one bit per tile id, and potentialValidMoves,
 * determineWind and isSouthSurrendering share currentWind and currentValueOnTable to decide which
 * masks may follow. Scores persist through Settings, and the ads and the games client hang off the
 * lifecycle callbacks.
 */
package com.blogspot.talsalix.chinesedomino2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.Random;

/**
 * Depends on a fixed child order in main after each new-game setup: indices 0 to 31 are TileViews
 * at player * 8 + slot (NORTH 0, WEST 1, SOUTH 2, EAST 3), followed by the button, the four score
 * labels and the flipper. Every getChildAt(player * 8 + slot) cast relies on the tiles being added
 * first, so nothing may be inserted into main ahead of them.
 */
public class ChineseDomino extends Activity implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Placed at (screenWidth - 150, screenHeight - 100); buttonClicked tests the same corner, so
	 * the two offsets must change together.
	 */
	private ButtonView button;

	// State of the game
	private int round;
	/**
	 * Seat that took the latest trick. It leads the next trick, becomes banker at the next deal
	 * and carries the streak colour on its score label; starting at 0 makes NORTH lead and bank
	 * the first game.
	 */
	private int lastWon;
	/**
	 * Seat whose move the next proceed() call handles, 0 to 3, or 10 once play has come back round
	 * to lastWon and the trick waits to be collected.
	 */
	private int turn;
	/**
	 * Columns each seat has collected this game; the winner of a trick adds its tile count, the
	 * same amount added to round, so the four entries sum to round after every collection. Zeroed
	 * at each deal.
	 */
	private int[] numColumnsTaken;
	/**
	 * Game result per seat from calculateScores; the winner receives the negated sum of the
	 * losers, so the entries sum to zero, and the bonus multipliers scale all four alike, which
	 * keeps that sum at zero.
	 */
	private int[] scoreThisRound;
	/**
	 * Running totals loaded from Settings in onCreate and written back after every game and on a
	 * confirmed reset.
	 */
	private int[] accumulatedScore;

	/**
	 * Copy of lastWon taken at the deal; calculateScores scales a loser's result by
	 * consecutiveWins + 1 when either that loser or the winner is this seat.
	 */
	private int banker;

	// display related
    private static final int TILE_MOVE_SPEED = 1000;

    // CPU player related
	ArrayList<Integer> validMoveArray;

	// score views
	ArrayList<TextView> scoreLabel;

	/**
	 * Child 0 is the small info button and child 1 the scrolling info page, and showNext or
	 * showPrevious swaps between them. Rebuilt at every new-game setup; onResume can use it
	 * because onCreate's proceed() has already built it.
	 */
	private ViewFlipper flipper;
	/**
	 * Root frame from the layout; removeAllViews at each new-game setup resets the child order the
	 * tile indexing depends on.
	 */
	FrameLayout main;
    /**
     * Code point shown for one collected column; a label shows this minus one plus the seat's
     * count, so 3 columns give 0x3023 and 8 give 0x3028.
     */
    private static final int UNICODE_SUZHOU_NUMERAL1 = 0x3021;
	/**
	 * Streak counter that starts at 1, grows when the banker wins again and resets to 1 otherwise;
	 * it picks the winner label's colour and size, scales banker payments and unlocks an
	 * achievement at 5.
	 */
	private int consecutiveWins;

	/**
	 * Seat whose play currently stands on the table, -1 right after a deal; the turn-10 branch
	 * copies it into lastWon when the trick is collected.
	 */
	private int currentWinnerSoFar;
	/**
	 * Sum of the tile values of the standing play, 0 while a trick opens, or 999 for the
	 * last-trick 6 on 3 case. A combination is offered only while this is below that combination's
	 * threshold.
	 */
	private int currentValueOnTable;
	/**
	 * Shape of the current trick, set once by the lead in determineWind and cleared between
	 * tricks. The tens digit is tiles per play, so currentWind / 10 is how many tiles each seat
	 * gives up; 23 and 24 match no group in potentialValidMoves, so nothing can follow them.
	 */
	private int currentWind;
	/**
	 * Density-independent size (pixels / density). Layout positions use it directly, while touch
	 * and frame hit tests multiply by scale to compare against pixel coordinates.
	 */
	private float screenWidth;
	/**
	 * Display density from the resources; converts the dp sizes above back to pixels.
	 */
	private float scale;
	/**
	 * Density-independent height; every tile row, the button and the discard hit zone derive from
	 * it.
	 */
	private float screenHeight;

	/**
	 * Read from Settings at each new-game setup. When set, the l_six pair may only lead, sets wind
	 * 24 which nothing follows, and doubles the game score if it is the final trick.
	 */
	private boolean bMilitarySupreme;

	// AdMob interstitial advertisement
	private InterstitialAd mInterstitialAd;

	// Facebook native advertisement
	private NativeAd nativeAd;
    /**
     * Null until the native ad's onAdLoaded renders it; each new-game setup moves it onto the info
     * page if it exists by then.
     */
    private View nativeAdView;

    // Google Play Game Services
    private GoogleApiClient mGoogleApiClient;
	/**
	 * Item id added in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	private static final int MENU_SETTINGS = 1;

	/**
	 * Bit n stands for tile id n, so a hand or a move is the OR of 1 << id. Ids 0 to 21 come in
	 * pairs and are the ones the 0x3FFFFF mask in determineWind selects; ids 22 to 31 are the
	 * rest.
	 */
	private static final int C1_HEAVEN0 = 0x00000001;
	private static final int C1_HEAVEN1 = 0x00000002;
	private static final int C1_EARTH0 = 0x00000004;
	private static final int C1_EARTH1 = 0x00000008;
	private static final int C1_HUMAN0 = 0x00000010;
	private static final int C1_HUMAN1 = 0x00000020;
	private static final int C1_HARMONY0 = 0x00000040;
	private static final int C1_HARMONY1 = 0x00000080;
	private static final int C1_FLOWER0 = 0x00000100;
	private static final int C1_FLOWER1 = 0x00000200;
	private static final int C1_DRESS0 = 0x00000400;
	private static final int C1_DRESS1 = 0x00000800;
	private static final int C1_BENCH0 = 0x00001000;
	private static final int C1_BENCH1 = 0x00002000;
	private static final int C1_AXE0 = 0x00004000;
	private static final int C1_AXE1 = 0x00008000;
	private static final int C1_PARTITION0 = 0x00010000;
	private static final int C1_PARTITION1 = 0x00020000;
	private static final int C1_LSEVEN0 = 0x00040000;
	private static final int C1_LSEVEN1 = 0x00080000;
	private static final int C1_LSIX0 = 0x00100000;
	private static final int C1_LSIX1 = 0x00200000;
	private static final int C1_NINE0 = 0x00400000;
	private static final int C1_NINE1 = 0x00800000;
	private static final int C1_EIGHT0 = 0x01000000;
	private static final int C1_EIGHT1 = 0x02000000;
	private static final int C1_SEVEN0 = 0x04000000;
	private static final int C1_SEVEN1 = 0x08000000;
	private static final int C1_FIVE0 = 0x10000000;
	private static final int C1_FIVE1 = 0x20000000;
	private static final int C1_SIX = 0x40000000;
	/**
	 * Bit 31, so this int is negative; only bit patterns are ever compared, so the sign does not
	 * matter.
	 */
	private static final int C1_THREE = 0x80000000;

	/**
	 * Distinct bits added together equal their OR, so each mask is exactly the set of tile ids a
	 * combination needs; potentialValidMoves tests (hand & mask) == mask.
	 */
	private static final int C2_HEAVEN_PAIR = C1_HEAVEN0 + C1_HEAVEN1;
	private static final int C2_EARTH_PAIR = C1_EARTH0 + C1_EARTH1;
	private static final int C2_HUMAN_PAIR = C1_HUMAN0 + C1_HUMAN1;
	private static final int C2_HARMONY_PAIR = C1_HARMONY0 + C1_HARMONY1;
	private static final int C2_FLOWER_PAIR = C1_FLOWER0 + C1_FLOWER1;
	private static final int C2_DRESS_PAIR = C1_DRESS0 + C1_DRESS1;
	private static final int C2_BENCH_PAIR = C1_BENCH0 + C1_BENCH1;
	private static final int C2_AXE_PAIR = C1_AXE0 + C1_AXE1;
	private static final int C2_PARTITION_PAIR = C1_PARTITION0 + C1_PARTITION1;
	private static final int C2_LSEVEN_PAIR = C1_LSEVEN0 + C1_LSEVEN1;
	private static final int C2_LSIX_PAIR = C1_LSIX0 + C1_LSIX1;
	private static final int C2_NINE_CHOP = C1_NINE0 + C1_NINE1;
	/**
	 * One mask for each choice of copies of the two tiles, the suffix digits telling which copy of
	 * each is used.
	 */
	private static final int C2_HEAVENNINE00 = C1_HEAVEN0 + C1_NINE0;
	private static final int C2_HEAVENNINE01 = C1_HEAVEN0 + C1_NINE1;
	private static final int C2_HEAVENNINE10 = C1_HEAVEN1 + C1_NINE0;
	private static final int C2_HEAVENNINE11 = C1_HEAVEN1 + C1_NINE1;
	/**
	 * Three-tile forms: a full pair with either copy of its partner, or either copy with both
	 * partners.
	 */
	private static final int C3_HEAVEN_PAIR_NINE0 = C2_HEAVEN_PAIR + C1_NINE0;
	private static final int C3_HEAVEN_PAIR_NINE1 = C2_HEAVEN_PAIR + C1_NINE1;
	private static final int C3_HEAVEN0_NINE_CHOP = C1_HEAVEN0 + C2_NINE_CHOP;
	private static final int C3_HEAVEN1_NINE_CHOP = C1_HEAVEN1 + C2_NINE_CHOP;
	/**
	 * Four-tile form holding both copies of both tiles.
	 */
	private static final int C4_HEAVEN_PAIR_NINE_CHOP = C2_HEAVEN_PAIR
			+ C2_NINE_CHOP;
	private static final int C2_EIGHT_CHOP = C1_EIGHT0 + C1_EIGHT1;
	private static final int C2_EARTHEIGHT00 = C1_EARTH0 + C1_EIGHT0;
	private static final int C2_EARTHEIGHT01 = C1_EARTH0 + C1_EIGHT1;
	private static final int C2_EARTHEIGHT10 = C1_EARTH1 + C1_EIGHT0;
	private static final int C2_EARTHEIGHT11 = C1_EARTH1 + C1_EIGHT1;
	private static final int C3_EARTH_PAIR_EIGHT0 = C2_EARTH_PAIR + C1_EIGHT0;
	private static final int C3_EARTH_PAIR_EIGHT1 = C2_EARTH_PAIR + C1_EIGHT1;
	private static final int C3_EARTH0_EIGHT_CHOP = C1_EARTH0 + C2_EIGHT_CHOP;
	private static final int C3_EARTH1_EIGHT_CHOP = C1_EARTH1 + C2_EIGHT_CHOP;
	private static final int C4_EARTH_PAIR_EIGHT_CHOP = C2_EARTH_PAIR
			+ C2_EIGHT_CHOP;
	private static final int C2_SEVEN_CHOP = C1_SEVEN0 + C1_SEVEN1;
	private static final int C2_HUMANSEVEN00 = C1_HUMAN0 + C1_SEVEN0;
	private static final int C2_HUMANSEVEN01 = C1_HUMAN0 + C1_SEVEN1;
	private static final int C2_HUMANSEVEN10 = C1_HUMAN1 + C1_SEVEN0;
	private static final int C2_HUMANSEVEN11 = C1_HUMAN1 + C1_SEVEN1;
	private static final int C3_HUMAN_PAIR_SEVEN0 = C2_HUMAN_PAIR + C1_SEVEN0;
	private static final int C3_HUMAN_PAIR_SEVEN1 = C2_HUMAN_PAIR + C1_SEVEN1;
	private static final int C3_HUMAN0_SEVEN_CHOP = C1_HUMAN0 + C2_SEVEN_CHOP;
	private static final int C3_HUMAN1_SEVEN_CHOP = C1_HUMAN1 + C2_SEVEN_CHOP;
	private static final int C4_HUMAN_PAIR_SEVEN_CHOP = C2_HUMAN_PAIR
			+ C2_SEVEN_CHOP;
	private static final int C2_FIVE_CHOP = C1_FIVE0 + C1_FIVE1;
	private static final int C2_HARMONYFIVE00 = C1_HARMONY0 + C1_FIVE0;
	private static final int C2_HARMONYFIVE01 = C1_HARMONY0 + C1_FIVE1;
	private static final int C2_HARMONYFIVE10 = C1_HARMONY1 + C1_FIVE0;
	private static final int C2_HARMONYFIVE11 = C1_HARMONY1 + C1_FIVE1;
	private static final int C3_HARMONY_PAIR_FIVE0 = C2_HARMONY_PAIR
			+ C1_FIVE0;
	private static final int C3_HARMONY_PAIR_FIVE1 = C2_HARMONY_PAIR
			+ C1_FIVE1;
	private static final int C3_HARMONY0_FIVE_CHOP = C1_HARMONY0 + C2_FIVE_CHOP;
	private static final int C3_HARMONY1_FIVE_CHOP = C1_HARMONY1 + C2_FIVE_CHOP;
	private static final int C4_HARMONY_PAIR_FIVE_CHOP = C2_HARMONY_PAIR
			+ C2_FIVE_CHOP;
	/**
	 * Bits 30 and 31 together; the addition runs into the sign bit but still yields the two-bit
	 * pattern.
	 */
	private static final int C2_GEEJOON = C1_THREE + C1_SIX;

	private static final boolean IS_FOR_AMAZON = true;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_SETTINGS, 0, R.string.menu_settings);
		return true;
	}

	/**
	 * Opens Settings for the one entry added above; any other id returns false so it is handled
	 * elsewhere.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SETTINGS: {
			Intent settingsActivity = new Intent(this, Settings.class);
			startActivity(settingsActivity);
			return true;
		}
		}
		return false;
	}

	/**
	 * Order matters here: the window feature precedes setContentView, main is looked up after the
	 * layout is set, and all data, screen sizes and the games client exist before the closing
	 * proceed(), which runs the round -2 setup that onResume then relies on.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Initialize the Mobile Ads SDK
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // Initialize the Facebook Ads SDK
        AudienceNetworkAds.initialize(this);

        // App Events
        AppEventsLogger.activateApp(getApplication());

		// Must come before setContentView, as the framework rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main);

		// Get the main frame layout
		main = findViewById(R.id.main_view);

		// Initialize the data
		round = -2;
		// With round at -2 the first proceed() builds a table, and lastWon 0 lets NORTH lead and
		// bank the first game.
		lastWon = 0;
		turn = 0;

		// A streak of 1 means no repeat win yet; it picks the first label colour and multiplies
		// banker payments by 2.
		consecutiveWins = 1;

		numColumnsTaken = new int[4];
		scoreThisRound = new int[4];
		accumulatedScore = new int[4];
		for (int player = 0; player < 4; ++player) {
			// Each seat's saved total is loaded so play continues from the last stored score.
			accumulatedScore[player] = Settings.getScore(getBaseContext(), player);
		}

		// calculate the screen width and height
		scale = getBaseContext().getResources().getDisplayMetrics().density;
		// Pixel size divided by density, e.g. 1080 px at density 3 gives 360.
		screenWidth = getBaseContext().getResources().getDisplayMetrics().widthPixels / scale;
		screenHeight = getBaseContext().getResources().getDisplayMetrics().heightPixels / scale;

		// correct a reported screen height of 1024
		if (screenHeight == 1024) {
			// A height of exactly 1024 is reduced by 70 before any layout uses it; every row, the
			// button and the hit zone follow from this value.
			screenHeight -= 70;
		}

		// Shared by potentialValidMoves, executeCpuMove and isSouthMoveValid; each fill clears it
		// first.
		validMoveArray = new ArrayList<Integer>();

		// Score views
		scoreLabel = new ArrayList<TextView>();

        // AdMob interstitial advertisement
        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(this);
        // The interstitial is loaded only at a deal and shown at the following deal.
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        // Create ad request.
        new AdRequest.Builder().build();

        // create a GoogleApiClient with access to Games
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API)
                .build();

        // Instantiate an ad
        nativeAd = new NativeAd(this, getString(R.string.facebook_native_ad_unit_id));

        // Ad listeners
        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            // Renders the view when the ad arrives; it reaches the screen only when the next
            // new-game setup adds it to the info page.
            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                nativeAdView = NativeAdView.render(ChineseDomino.this, nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad was clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };

        // Load the native ad
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());

		// Runs the round -2 branch, building the table, labels and flipper before onResume runs.
		proceed();
	}

	@Override
	public void onResume() {
		// Runs after onCreate, and again on each return, so flipper and main already exist here.
		super.onResume();

		// check if explicitly told to display info
		SharedPreferences infoHelpPref = getSharedPreferences("infoHelpSharedPref", MODE_PRIVATE);
		// One-shot flag: when it holds the marker, the info page is shown and the flag is blanked
		// so later resumes do not reopen it.
		String infoFlag = infoHelpPref.getString("infoPref", "");
		if (infoFlag.equals("display info")) {
			flipper.showNext();
			// Blanks both flag keys, not only the info key.
			clearSharedPrefItem();
		}

		// check if user want to reset the score
		SharedPreferences resetScorePref = getSharedPreferences("resetScoreSharedPref",
				MODE_PRIVATE);
		String resetFlag = resetScorePref.getString("resetScorePref", "");
		// One-shot reset request; confirming sets every seat to 100 in Settings and in memory, and
		// cancelling changes nothing.
		if (resetFlag.equals("reset score")) {
			AlertDialog.Builder confirmResetBuilder = new AlertDialog.Builder(this);
			confirmResetBuilder.setTitle(R.string.resetDialogTitle);
			confirmResetBuilder.setMessage(R.string.resetDialogMessage);
			confirmResetBuilder.setPositiveButton(R.string.resetDialogPosBtn,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							for (int index = 0; index < 4; ++index) {
								Settings.setScore(getBaseContext(), index, 100);
								accumulatedScore[index] = 100;
							}
						}
					});
			confirmResetBuilder.setNegativeButton(R.string.resetDialogNegBtn,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			confirmResetBuilder.show();
			// The flag is cleared as soon as the dialog is shown, so the dialog appears once
			// whatever the answer.
			clearSharedPrefItem();
		}

		// The stored colour is matched by prefix; anything that does not start with RED or GRE
		// falls back to blue.
		if (Settings.getBgColor(getBaseContext()).startsWith("RED")) {
            main.setBackgroundResource(R.color.casino_red);
		} else if (Settings.getBgColor(getBaseContext()).startsWith("GRE")) {
            main.setBackgroundResource(R.color.casino_green);
        } else {
		    main.setBackgroundResource(R.color.casino_blue);
        }
	}

	/**
	 * Created with the no-argument constructor on the main thread, so handleMessage runs on that
	 * thread's looper and proceed() can change views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			proceed();
		}
	};

	/**
	 * Holds the most recent delay thread started by bgThreadCall; a new one replaces it each time.
	 */
	Thread background;

	/**
	 * Runs after showAndUpdateScores, so accumulatedScore[2] already includes this game. Submits
	 * SOUTH's total and this game's result, opens the total board, and only when SOUTH won also
	 * submits and opens the streak board; consecutiveWins still holds the value before proceed
	 * updates it.
	 */
	private void submitScoresAndShowLeaderboard() {
        // submit score to leaderboards
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // leaderboard_1_id is total amount
            Games.Leaderboards.submitScore(mGoogleApiClient, getString(R.string.leaderboard_1_id), accumulatedScore[2]);
            startActivityForResult(
                    Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, getString(R.string.leaderboard_1_id)),
                    0);

            // leaderboard_3_id is the amount of this round
            Games.Leaderboards.submitScore(mGoogleApiClient, getString(R.string.leaderboard_3_id), scoreThisRound[2]);

            if (2 == lastWon) { // SOUTH won
                // leaderboard_2_id is consecutive wins
                Games.Leaderboards.submitScore(mGoogleApiClient, getString(R.string.leaderboard_2_id), consecutiveWins);
                startActivityForResult(
                        Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, getString(R.string.leaderboard_2_id)),
                        0);
            }
        }
    }

	/**
	 * Called after proceed updates consecutiveWins, so the test for 5 sees this game's streak.
	 * currentWind and currentValueOnTable still describe the final trick because the turn-10
	 * branch leaves them set when round reaches 8. With nothing unlocked, a SOUTH win gets the
	 * plain congratulation toast instead.
	 */
	private void checkAndShowAchievements() {
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            return;
        }

        // Achievement unlocked?
        boolean bAtLeastOneAchievementUnlocked = false;

        if (2 == lastWon) { // SOUTH won
            // consecutive wins
            if (consecutiveWins == 5) {
                Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievements_1_id));
                bAtLeastOneAchievementUnlocked = true;
            }

            // won with gee joon or with a value of 3
            if (23 == currentWind ||
                    3 == currentValueOnTable) {
                Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievements_2_id));
                bAtLeastOneAchievementUnlocked = true;
            }

            // won with the 3-6 special case
            if (999 == currentValueOnTable) {
                Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievements_10_id));
                bAtLeastOneAchievementUnlocked = true;
            }
        }

        // 8-taken
        if (numColumnsTaken[2] == 8) {
            Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievements_3_id));
            bAtLeastOneAchievementUnlocked = true;
        }

        // 7-taken
        if (numColumnsTaken[2] == 7) {
            Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievements_4_id));
            bAtLeastOneAchievementUnlocked = true;
        }

        // Any unlock shows a toast and opens the achievements screen; otherwise only a SOUTH win
        // gets a message.
        if (bAtLeastOneAchievementUnlocked) {
            Toast.makeText(this, R.string.achievementsUnlocked, Toast.LENGTH_SHORT).show();
            startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 0);
        } else {
            if (2 == lastWon) {
                // Congratulations!
                toastMessage();
            }
        }
    }

	/**
	 * round doubles as the phase: -2 builds the table, -1 deals, 0 to 7 plays, 8 scores. Each call
	 * performs a single step and returns, and the next step comes from the button or the handler.
	 * dispatchedTiles is read before any branch changes currentWind, and only the turn-10 branch
	 * uses it.
	 */
	private void proceed() {
		// Tiles each seat played in the current trick, e.g. wind 22 gives 2 and wind 40 gives 4.
		int dispatchedTiles = currentWind / 10;

		// GUI related
		if (8 == round) { // calculate score and declare winner etc
			// Order matters: calculateScores uses the streak before the update below,
			// showAndUpdateScores stores the new totals before they are submitted, and
			// achievements read the updated streak.
			calculateScores();
			showAndUpdateScores();

			submitScoresAndShowLeaderboard();
			
			// A streak grows only when the banker wins again; a win by any other seat restarts it
			// at 1.
			if (banker == lastWon) { // same winner
				consecutiveWins++;

			} else { // not the same winner
				consecutiveWins = 1; // reset consecutive wins
			}

            checkAndShowAchievements();

			// The next press runs the setup branch and builds a fresh table.
			round = -2;
		} else if (-2 == round) { // set up for a new game

            // Clearing main restores the fixed child order: tiles first, then button, labels and
            // flipper.
            main.removeAllViews();

			// Clean out labels
			scoreLabel.clear();

			// Shuffling
			int[] tiles = new int[32];
			Random generator = null;
			boolean training = false;
			int picked1 = 0;
			int picked2 = 0;
			int tmp = 0;

            // Initialize the tile ID's
			for (int counter = 0; counter < 32; ++counter) {
				// Tile ids start as 0 to 31 so each id appears exactly once before shuffling.
				tiles[counter] = counter;
			}

			// pick two random tiles and switch them 64 times
			generator = new Random(System.currentTimeMillis());
			for (int counter = 0; counter < 64; ++counter) {
				picked1 = generator.nextInt(32);
				picked2 = generator.nextInt(32);

				tmp = tiles[picked1];
				tiles[picked1] = tiles[picked2];
				tiles[picked2] = tmp;
			}

			// Both settings are read only here, so a change in Settings takes effect at the next
			// table.
			training = Settings.getTraining(getBaseContext());
			bMilitarySupreme = Settings.getMilitarySupreme(getBaseContext());

			// display all tiles
			float tilePos = screenWidth / 2 - 88;
			for (int index = 0; index < 8; ++index) {
				TileView tempView = new TileView(this, tiles[index],
						screenWidth, screenHeight, training);
				tempView.setTilePos(tilePos + index * 22, 5);
				main.addView(tempView);
			}
			// WEST column: each tile steps 2 right and 16 up from two fifths of the height.
			tilePos = 2 * (screenHeight / 5);
			for (int index = 0; index < 8; ++index) {
				TileView tempView = new TileView(this, tiles[index + 8],
						screenWidth, screenHeight, training);
				tempView.setTilePos(-12 + 2 * index, tilePos - 16 * index);
				main.addView(tempView);
			}
			// SOUTH row: 8 tiles 34 apart span 272, so starting 136 left of centre centres them at
			// four sevenths of the height; refreshSouthTiles repeats these numbers and must stay
			// in step.
			tilePos = screenWidth / 2 - 136;
			float tilePosY = screenHeight/ 7 * 4;
			for (int index = 0; index < 8; ++index) {
				TileView tempView = new TileView(this, tiles[index + 16],
						screenWidth, screenHeight,training);
				tempView.setTilePos(tilePos + index * 34, tilePosY);
				main.addView(tempView);
			}
			// EAST column steps 16 down from 112 above two fifths of the height, so its eighth
			// tile lands where WEST's first one sits (7 * 16 = 112).
			tilePos = screenWidth - 24;
			tilePosY = (screenHeight/ 5) * 2 - 112;
			for (int index = 0; index < 8; ++index) {
				TileView tempView = new TileView(this, tiles[index + 24],
						screenWidth, screenHeight,training);
				tempView.setTilePos(tilePos + 2 * index, tilePosY + 16 * index);
				main.addView(tempView);
			}

			// display the button
			button = new ButtonView(this, (int) (screenWidth - 150),
					(int) (screenHeight - 100));
			button.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// buttonClicked advances the game on release inside the button's corner.
			button.setOnTouchListener(buttonClicked);
			main.addView(button);

			// display score
			TextView tempScoreView;
			// Labels are added in seat order 0 to 3, so scoreLabel.get(seat) finds each seat's
			// label.
			for (int index = 0; index < 4; ++index) {
				tempScoreView = new TextView(this);
				switch (index) {
				case 3: // EAST
					tempScoreView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					break;
				case 0: // NORTH
					tempScoreView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
					break;
				case 1: // WEST
					tempScoreView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					break;
				case 2: // SOUTH
					tempScoreView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				}

				scoreLabel.add(tempScoreView);
                main.addView(tempScoreView);
			}
			// (consecutiveWins - 1) % 8 + 1 cycles 1 to 8, so a streak of 9 returns to yellow; a
			// streak of 3 gives magenta.
			switch ((consecutiveWins - 1) % 8 + 1) {
			case 8:
				// White
				scoreLabel.get(lastWon).setTextColor(Color.WHITE);
				break;
			case 7:
				// Light gray
				scoreLabel.get(lastWon).setTextColor(Color.LTGRAY);
				break;
			case 6:
				// Green
				scoreLabel.get(lastWon).setTextColor(Color.GREEN);
				break;
			case 5:
				// Blue
				scoreLabel.get(lastWon).setTextColor(Color.BLUE);
				break;
			case 4:
				// Red
				scoreLabel.get(lastWon).setTextColor(Color.RED);
				break;
			case 3:
				// Magenta
				scoreLabel.get(lastWon).setTextColor(Color.MAGENTA);
				break;
			case 2:
				// Cyan
				scoreLabel.get(lastWon).setTextColor(Color.CYAN);
				break;
			default:
				// Yellow
				scoreLabel.get(lastWon).setTextColor(Color.YELLOW);
			}
			// Text grows with the same cycle: a streak of 1 gives 16 and a streak of 8 gives 23.
			scoreLabel.get(lastWon).setTextSize(15 + (consecutiveWins - 1) % 8 + 1);
			// Only the previous winner's label gets text at the start; the others stay empty until
			// their seat takes a column.
			scoreLabel.get(lastWon).setText("0");

            // Info
            flipper = new ViewFlipper(this);
            flipper.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            flipper.setInAnimation(AnimationUtils.loadAnimation(ChineseDomino.this,
                    R.anim.push_left_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(ChineseDomino.this,
                    R.anim.push_left_out));
            // Added last, after the tiles, button and labels, so it draws above them.
            main.addView(flipper);

            Button infoBtn = new Button(this);
            infoBtn.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            infoBtn.setText(R.string.infoButton);
            infoBtn.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    flipper.showNext();
                }
            });

            // Width and height are passed in pixels, 60 by 40 dp times density.
            flipper.addView(infoBtn, (int) (60 * scale), (int) (40 * scale));

			ScrollView scrollView = new ScrollView(this);
			scrollView
					.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));

			// Holds the whole info page; each row below is positioned with BELOW and RIGHT_OF
			// rules against view ids.
			RelativeLayout rl = new RelativeLayout(this);
			rl.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			rl.setScrollContainer(true);
			// Translucent grey (alpha 192) so the table stays faintly visible behind the page.
			rl.setBackgroundColor(Color.argb(192, 128, 128, 128));
			// Consuming every touch keeps taps on the info page from reaching the tiles or the
			// button underneath.
			rl.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// Consume the event
					return true;
				}
			});

			Button backBtn = new Button(this);
			backBtn.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			backBtn.setText(R.string.backButton);
			// Rows of the page get ids 1 to 17 and images get 300 + index; every BELOW and
			// RIGHT_OF rule names one of these, so renumbering a view means changing every rule
			// that points at it.
			backBtn.setId(1);
			backBtn.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					flipper.showPrevious();
				}
			});
			rl.addView(backBtn);

			TextView short_info_tv = new TextView(this);
			// Holds id 2, which the next text is placed below.
			short_info_tv.setId(2);
			RelativeLayout.LayoutParams short_info_rl = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			short_info_rl.addRule(RelativeLayout.BELOW, 1);
			rl.addView(short_info_tv, short_info_rl);

			TextView reference_tv = new TextView(this);
			reference_tv.setText(R.string.infoText3);
			reference_tv.setId(3);
			RelativeLayout.LayoutParams reference_rl = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			reference_rl.addRule(RelativeLayout.BELOW, 2);
			rl.addView(reference_tv, reference_rl);

			TextView how_to_play_tv = new TextView(this);
			how_to_play_tv.setText(R.string.infoText4);
			how_to_play_tv.setId(4);
			RelativeLayout.LayoutParams how_to_play_rl = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			how_to_play_rl.addRule(RelativeLayout.BELOW, 3);
			rl.addView(how_to_play_tv, how_to_play_rl);

			// Eighty images: indices 0 to 31 show each tile by its id, 32 to 63 the same set
			// again, and 64 to 79 heaven, earth, human and harmony with the nine, eight, seven and
			// five copies once more. Every index 0 to 79 matches a case, so the covered default is
			// replaced each time.
			ImageView iv[] = new ImageView[80];
			for (int index = 0; index < iv.length; ++index) {
				int tileImageRes = R.drawable.covered;
				switch (index) {
				case 0:
				case 1:
				case 32:
				case 33:
				case 64:
				case 65:
					tileImageRes = R.drawable.heaven;
					break;
				case 2:
				case 3:
				case 34:
				case 35:
				case 66:
				case 67:
					tileImageRes = R.drawable.earth;
					break;
				case 4:
				case 5:
				case 36:
				case 37:
				case 68:
				case 69:
					tileImageRes = R.drawable.human;
					break;
				case 6:
				case 7:
				case 38:
				case 39:
				case 70:
				case 71:
					tileImageRes = R.drawable.harmony;
					break;
				case 8:
				case 9:
				case 40:
				case 41:
					tileImageRes = R.drawable.flower;
					break;
				case 10:
				case 11:
				case 42:
				case 43:
					tileImageRes = R.drawable.dress;
					break;
				case 12:
				case 13:
				case 44:
				case 45:
					tileImageRes = R.drawable.bench;
					break;
				case 14:
				case 15:
				case 46:
				case 47:
					tileImageRes = R.drawable.axe;
					break;
				case 16:
				case 17:
				case 48:
				case 49:
					tileImageRes = R.drawable.partition;
					break;
				case 18:
				case 19:
				case 50:
				case 51:
					tileImageRes = R.drawable.l_seven;
					break;
				case 20:
				case 21:
				case 52:
				case 53:
					tileImageRes = R.drawable.l_six;
					break;
				case 22:
				case 54:
				case 72:
					tileImageRes = R.drawable.nine0;
					break;
				case 23:
				case 55:
				case 73:
					tileImageRes = R.drawable.nine1;
					break;
				case 24:
				case 56:
				case 74:
					tileImageRes = R.drawable.eight0;
					break;
				case 25:
				case 57:
				case 75:
					tileImageRes = R.drawable.eight1;
					break;
				case 26:
				case 58:
				case 76:
					tileImageRes = R.drawable.seven0;
					break;
				case 27:
				case 59:
				case 77:
					tileImageRes = R.drawable.seven1;
					break;
				case 28:
				case 60:
				case 78:
					tileImageRes = R.drawable.five0;
					break;
				case 29:
				case 61:
				case 79:
					tileImageRes = R.drawable.five1;
					break;
				case 30:
				case 62:
					tileImageRes = R.drawable.six;
					break;
				case 31:
				case 63:
					tileImageRes = R.drawable.three;
					break;
				}
				iv[index] = new ImageView(this);
				iv[index].setImageResource(tileImageRes);
				iv[index].setAdjustViewBounds(true);
				iv[index].setId(300 + index);
			}

			// Half of 36 by 100 dp, in pixels; at density 2 this gives 36 by 100 px.
			int l = (int) (36 * scale / 2);
			int h = (int) (100 * scale / 2);
			// Top row: even images 0, 2, up to 20 below text 4, each placed right of the previous
			// one (id 300 + index - 2).
			RelativeLayout.LayoutParams iv_rl = new RelativeLayout.LayoutParams(
					l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 4);
			rl.addView(iv[0], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 4);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 300);
			rl.addView(iv[2], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 4);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 302);
			rl.addView(iv[4], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 4);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 304);
			rl.addView(iv[6], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 4);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 306);
			rl.addView(iv[8], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 4);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 308);
			rl.addView(iv[10], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 4);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 310);
			rl.addView(iv[12], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 4);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 312);
			rl.addView(iv[14], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 4);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 314);
			rl.addView(iv[16], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 4);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 316);
			rl.addView(iv[18], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 4);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 318);
			rl.addView(iv[20], iv_rl);

			// Second row: odd images 1 to 21 below image 300, so each pair's two copies stack
			// vertically.
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 300);
			rl.addView(iv[1], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 300);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 301);
			rl.addView(iv[3], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 300);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 303);
			rl.addView(iv[5], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 300);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 305);
			rl.addView(iv[7], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 300);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 307);
			rl.addView(iv[9], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 300);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 309);
			rl.addView(iv[11], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 300);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 311);
			rl.addView(iv[13], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 300);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 313);
			rl.addView(iv[15], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 300);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 315);
			rl.addView(iv[17], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 300);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 317);
			rl.addView(iv[19], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 300);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 319);
			rl.addView(iv[21], iv_rl);

			// Sits below image 301, under the pair rows.
			TextView heaven_tv = new TextView(this);
			heaven_tv.setText(R.string.infoText5);
			heaven_tv.setId(5);
			RelativeLayout.LayoutParams heaven_rl = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			heaven_rl.addRule(RelativeLayout.BELOW, 301);
			rl.addView(heaven_tv, heaven_rl);

			// Row below text 5 in the order 22, 24, 26, 30, 28, 31, each right of the one before
			// it.
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 5);
			rl.addView(iv[22], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 5);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 322);
			rl.addView(iv[24], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 5);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 324);
			rl.addView(iv[26], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 5);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 326);
			rl.addView(iv[30], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 5);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 330);
			rl.addView(iv[28], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 5);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 328);
			rl.addView(iv[31], iv_rl);

			// Second row below image 322 with 23, 25, 27 and 29 under the first copies.
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 322);
			rl.addView(iv[23], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 322);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 323);
			rl.addView(iv[25], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 322);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 325);
			rl.addView(iv[27], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 322);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 327);
			rl.addView(iv[29], iv_rl);

			// Sits below image 323.
			TextView harmony_tv = new TextView(this);
			harmony_tv.setText(R.string.infoText6);
			harmony_tv.setId(6);
			RelativeLayout.LayoutParams harmony_rl = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			harmony_rl.addRule(RelativeLayout.BELOW, 323);
			rl.addView(harmony_tv, harmony_rl);

			// Row alternating 64, 72, 66, 74, 68, 76, 70, 78, which places heaven, earth, human
			// and harmony each next to copy 0 of the nine, eight, seven and five, the same
			// pairings as the C2 mixed masks.
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 6);
			rl.addView(iv[64], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 6);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 364);
			rl.addView(iv[72], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 6);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 372);
			rl.addView(iv[66], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 6);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 366);
			rl.addView(iv[74], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 6);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 374);
			rl.addView(iv[68], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 6);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 368);
			rl.addView(iv[76], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 6);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 376);
			rl.addView(iv[70], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 6);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 370);
			rl.addView(iv[78], iv_rl);

			// Second row repeats the pairings with the other copies: 65 and 73, 67 and 75, 69 and
			// 77, 71 and 79.
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 364);
			rl.addView(iv[65], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 364);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 365);
			rl.addView(iv[73], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 364);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 373);
			rl.addView(iv[67], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 364);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 367);
			rl.addView(iv[75], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 364);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 375);
			rl.addView(iv[69], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 364);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 369);
			rl.addView(iv[77], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 364);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 377);
			rl.addView(iv[71], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 364);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 371);
			rl.addView(iv[79], iv_rl);

			// Sits below image 365.
			TextView flower_tv = new TextView(this);
			flower_tv.setText(R.string.infoText7);
			flower_tv.setId(7);
			RelativeLayout.LayoutParams flower_rl = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			flower_rl.addRule(RelativeLayout.BELOW, 365);
			rl.addView(flower_tv, flower_rl);

			// One row of images 32 to 53, the eleven pairs side by side, each right of the
			// previous id.
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 7);
			rl.addView(iv[32], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 7);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 332);
			rl.addView(iv[33], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 7);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 333);
			rl.addView(iv[34], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 7);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 334);
			rl.addView(iv[35], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 7);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 335);
			rl.addView(iv[36], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 7);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 336);
			rl.addView(iv[37], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 7);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 337);
			rl.addView(iv[38], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 7);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 338);
			rl.addView(iv[39], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 7);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 339);
			rl.addView(iv[40], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 7);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 340);
			rl.addView(iv[41], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 7);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 341);
			rl.addView(iv[42], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 7);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 342);
			rl.addView(iv[43], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 7);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 343);
			rl.addView(iv[44], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 7);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 344);
			rl.addView(iv[45], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 7);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 345);
			rl.addView(iv[46], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 7);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 346);
			rl.addView(iv[47], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 7);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 347);
			rl.addView(iv[48], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 7);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 348);
			rl.addView(iv[49], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 7);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 349);
			rl.addView(iv[50], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 7);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 350);
			rl.addView(iv[51], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 7);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 351);
			rl.addView(iv[52], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 7);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 352);
			rl.addView(iv[53], iv_rl);

			// Row below image 332 with 54 to 61, the nine, eight, seven and five copies in pairs.
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 332);
			rl.addView(iv[54], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 332);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 354);
			rl.addView(iv[55], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 332);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 355);
			rl.addView(iv[56], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 332);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 356);
			rl.addView(iv[57], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 332);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 357);
			rl.addView(iv[58], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 332);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 358);
			rl.addView(iv[59], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 332);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 359);
			rl.addView(iv[60], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 332);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 360);
			rl.addView(iv[61], iv_rl);

			// Sits below image 354; the next text sits below this one by id 8.
			TextView dress_tv = new TextView(this);
			dress_tv.setText(R.string.infoText8);
			dress_tv.setId(8);
			RelativeLayout.LayoutParams dress_rl = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			dress_rl.addRule(RelativeLayout.BELOW, 354);
			rl.addView(dress_tv, dress_rl);

			TextView bench_tv = new TextView(this);
			bench_tv.setText(R.string.infoText9);
			bench_tv.setId(9);
			RelativeLayout.LayoutParams bench_rl = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			bench_rl.addRule(RelativeLayout.BELOW, 8);
			rl.addView(bench_tv, bench_rl);

			// Images 62 and 63 side by side, the two tiles of the C2_GEEJOON mask.
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 9);
			rl.addView(iv[62], iv_rl);
			iv_rl = new RelativeLayout.LayoutParams(l, h);
			iv_rl.addRule(RelativeLayout.BELOW, 9);
			iv_rl.addRule(RelativeLayout.RIGHT_OF, 362);
			rl.addView(iv[63], iv_rl);

			// Sits below image 363, closing the tile section.
			TextView axe_tv = new TextView(this);
			axe_tv.setText(R.string.infoText10);
			axe_tv.setId(10);
			RelativeLayout.LayoutParams axe_rl = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			axe_rl.addRule(RelativeLayout.BELOW, 363);
			rl.addView(axe_tv, axe_rl);

			// Opens the URL from the string resource with ACTION_VIEW.
			Button wikiBtn = new Button(this);
			wikiBtn.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			wikiBtn.setText(getString(R.string.wikiButton));
			wikiBtn.setId(11);
			wikiBtn.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					String url = getString(R.string.wikiUrl);
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				}
			});
			RelativeLayout.LayoutParams wiki_rl = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			wiki_rl.addRule(RelativeLayout.BELOW, 10);
			rl.addView(wikiBtn, wiki_rl);

			// Leaderboards & achievements
			if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                Button achBtn = new Button(this);
                achBtn.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                achBtn.setText(getString(R.string.achievementsButton));
                achBtn.setId(12);
                achBtn.setOnClickListener(new Button.OnClickListener() {
                    public void onClick(View v) {
                        startActivityForResult(
                                Games.Achievements.getAchievementsIntent(mGoogleApiClient),
                                0);
                    }
                });
                RelativeLayout.LayoutParams ach_rl = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                ach_rl.addRule(RelativeLayout.BELOW, 11);
                rl.addView(achBtn, ach_rl);
            } else {
                Button gsBtn = new Button(this);
                gsBtn.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                gsBtn.setText(getString(R.string.googleSignInButton));
                gsBtn.setId(12);
                gsBtn.setOnClickListener(new Button.OnClickListener() {
                    public void onClick(View v) {
                        // Connecting does not change this button; the achievements button appears
                        // only on the next table built while connected.
                        mGoogleApiClient.connect();
                    }
                });
                RelativeLayout.LayoutParams gs_rl = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                gs_rl.addRule(RelativeLayout.BELOW, 11);
                rl.addView(gsBtn, gs_rl);
            }

			// Started for a result with request code 0, like the games screens.
			Button settingsBtn = new Button(this);
			settingsBtn.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			settingsBtn.setText(getString(R.string.settingsButton));
			settingsBtn.setId(13);
			settingsBtn.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					startActivityForResult(
							new Intent(v.getContext(), Settings.class), 0);
				}
			});
			RelativeLayout.LayoutParams settings_rl = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			settings_rl.addRule(RelativeLayout.BELOW, 12);
			rl.addView(settingsBtn, settings_rl);

			Button privacyBtn = new Button(this);
			privacyBtn.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			privacyBtn.setText(getString(R.string.privacyPolicyButton));
			privacyBtn.setId(14);
			privacyBtn.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					String url = getString(R.string.privacyPolicyUrl);
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				}
			});
			RelativeLayout.LayoutParams privacy_rl = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			privacy_rl.addRule(RelativeLayout.BELOW, 13);
			rl.addView(privacyBtn, privacy_rl);

			TextView aboutTv = new TextView(this);
			aboutTv.setText(R.string.infoText13);
			aboutTv.setId(15);
			RelativeLayout.LayoutParams about_rl = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			about_rl.addRule(RelativeLayout.BELOW, 14);
			rl.addView(aboutTv, about_rl);

			// Its id depends on whether the ad is present: 17 below the ad, or 16 below the about
			// text.
			Button backBtn2 = new Button(this);
			backBtn2.setText(R.string.backButton);
			backBtn2.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					flipper.showPrevious();
				}
			});

            // Add Facebook native ad
            if (nativeAdView != null) {
                // The view is reused across tables and may still sit in the previous table's page;
                // a view that has a parent cannot be added again, so it is detached first.
                if (nativeAdView.getParent() != null) {
                    ((RelativeLayout) nativeAdView.getParent()).removeView(nativeAdView);
                }

                nativeAdView.setId(16);
                RelativeLayout.LayoutParams native_ad_rl = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        800);
                native_ad_rl.addRule(RelativeLayout.BELOW, 15);
                rl.addView(nativeAdView, native_ad_rl);

                // Add "Back" button for ad version
                backBtn2.setId(17);
                RelativeLayout.LayoutParams back2_rl = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                back2_rl.addRule(RelativeLayout.BELOW, 16);
                rl.addView(backBtn2, back2_rl);
            } else {
                // Add "Back" button for non-ad version
                backBtn2.setId(16);
                RelativeLayout.LayoutParams back2_rl = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                back2_rl.addRule(RelativeLayout.BELOW, 15);
                rl.addView(backBtn2, back2_rl);
            }

			// The page goes into the scroll view, which becomes the flipper's second child.
			scrollView.addView(rl);
			scrollView.bringToFront();

			flipper.addView(scrollView);

			// The next press sorts and reveals the hands.
			round = -1;
		} else if (-1 == round) { // first round, winner of the previous round discards first

			// arrange the players' tiles
			sortHandBySurrenderablity(0, 8);
			// Computer hands are sorted by surrenderablity, ascending, so the highest values sit
			// in the tail slots a pass gives up; SOUTH's hand is sorted by id for display.
			sortHandBySurrenderablity(1, 8);
			sortHand(2, 8);
			sortHandBySurrenderablity(3, 8);

			// open the first 8 tiles of SOUTH player
			for (int counter = 0; counter < 8; ++counter) {
				((TileView) main.getChildAt(counter + 2 * 8)).openTile();
			}

			// initialize game related variables
			currentValueOnTable = 0;
			// Every trick starts with no wind and a table value of 0, so the leader may play any
			// combination.
			currentWind = 0;
			// -1 marks that nobody has played yet; the leader's play sets it before anyone reads
			// it.
			currentWinnerSoFar = -1;
			// The previous winner leads the first trick and is banker for this game.
			turn = lastWon;
			banker = lastWon;
			for (int counter = 0; counter < 4; ++counter) { // initialize
															// arrays
				numColumnsTaken[counter] = 0;
				// Per-game counters are cleared here, not at setup, so the previous scores stay
				// visible until the deal.
				scoreThisRound[counter] = 0;
			}

			// The next press plays the leader's turn.
			round = 0;

			// Show AdMob interstitial ad
			if (mInterstitialAd.isLoaded()) {
				// Shows the ad loaded at the previous deal; loadAd is called only in this branch,
				// so at the first deal nothing is loaded yet.
				mInterstitialAd.show();
			}

			// Prepare a new interstitial ad for display.
			AdRequest adRequest = new AdRequest.Builder().build();
			// Requests the ad to show at the next deal.
			mInterstitialAd.loadAd(adRequest);

		} else if (round >= 0 && round <= 7) { // the round goes from 0 to 7
			// The three computer branches differ only in seat and table spot: NORTH at the centre
			// with y 100, EAST at three quarters with y 150 and WEST at one quarter with y 150, so
			// a change to one must be copied to the other two.
			if (0 == turn) { // NORTH discards
				// if it's the last round and player NORTH has not taken
				// anything in previous rounds, it can't take tiles just
				// discarded
				int toBeDiscarded = 0;
				// In the last trick a seat with no columns taken may not win it, so it passes
				// instead of asking for a move.
				if (7 == round && numColumnsTaken[0] <= 0) {
					toBeDiscarded = 0;
				} else {
					// Returns 0 when no combination fits, which this code treats as a pass.
					toBeDiscarded = executeCpuMove(0);
				}
				// Number of tiles in the chosen mask, equal to the wind's tile count when
				// following and setting it when leading.
				int tilesDiscarded = countBits(toBeDiscarded);

				// player NORTH pass, turn over to next player
				if (tilesDiscarded == 0) {
					// A pass moves the wind's count of tail slots onto the table without opening
					// them. With wind 20 the two tiles land 22 left of centre and at centre, since
					// the offset is (2 - 2 * counter) * 11.
					int numColumnsOfTilesToPass = currentWind / 10;
					for (int counter = 0; counter < numColumnsOfTilesToPass; ++counter) {
						((TileView) main.getChildAt(turn * 8 + 7 - round
								- counter)).setTilePos(
								screenWidth / 2
										- (numColumnsOfTilesToPass - 2
												* counter) * 11, 100);
					}

					// Requests a redraw so the moved tiles appear at their new positions.
					main.invalidate();
					// Sound 1 marks a pass; sound 0 marks a played combination.
					playSound(1);
				} else {
					// Working copy whose bits are cleared one by one as each tile is placed.
					int value = toBeDiscarded;
					int valueOnTable = 0;

					for (int counter = 0; counter < tilesDiscarded; ++counter) {
						// find which tile to play
						int numbToDiscard = 0;
						// Finds the lowest set bit, which is the id of the next tile to play.
						while (numbToDiscard < 32 && (1 << numbToDiscard & value) == 0) {
							++numbToDiscard;
						}
						// Clears that bit so the next pass of the loop finds the following tile.
						value = value & (~(1 << numbToDiscard));

						// switch the place to get ready for taking tiles
						int toSwapWith = 0;
						// Searches slots 0 to 6 - round. For the first tile a miss leaves the
						// index at 7 - round, the target slot itself; later tiles cannot be in the
						// tail, which already holds placed tiles.
						while (toSwapWith < 7 - round
								&& ((TileView) main.getChildAt(turn * 8 + toSwapWith))
										.getTileId() != numbToDiscard) {
							++toSwapWith;
						}
						// Only the id, value and surrenderablity are exchanged (see swapTiles); the
						// views stay at their child indices.
						if (toSwapWith != 7 - round - counter) {
							swapTiles(
									((TileView) main.getChildAt(turn * 8
											+ toSwapWith)),
									((TileView) main.getChildAt(turn * 8
											+ 7 - round - counter)));
						}

						// After the swap the played tile's data sits in tail slot 7 - round -
						// counter, the slot the turn-10 branch collects.
						TileView discarded = (TileView) main
								.getChildAt(turn * 8 + 7 - round - counter);
						discarded.openTile();
						// Tiles are spread 22 apart around the centre, e.g. two tiles at centre -
						// 22 and centre.
						discarded.setTilePos(
								screenWidth / 2 - (tilesDiscarded - 2 * counter) * 11, 100);
						// The table value is the sum of the values of the tiles in this play.
						valueOnTable += discarded.getTileValue();
						// Any play that reaches here beats the table, so this seat now holds the
						// trick.
						currentWinnerSoFar = 0; // is the winner so far
					}
					main.invalidate();

					// In the last trick a play worth 6 on a table worth 3 is stored as 999, which
					// calculateScores turns into a fourfold score.
					if (7 == round && 3 == currentValueOnTable
							&& 6 == valueOnTable) { // special case: 3-6
						currentValueOnTable = 999;
					} else {
						currentValueOnTable = valueOnTable;
					}
					// Acts only when this seat leads, since determineWind ignores calls once a
					// wind is set.
					determineWind(toBeDiscarded, tilesDiscarded);

					// Re-sorts only the slots still in hand, leaving the played tail slots
					// untouched.
					sortHandBySurrenderablity(0, 8 - round - tilesDiscarded);

					playSound(0);
				}
			} else if (3 == turn) { // EAST discards
				// if it's the last round and player EAST has not taken
				// anything, it can't take tiles just discarded
				int toBeDiscarded = 0;
				// Same last-trick rule as NORTH: EAST passes when it has no columns.
				if (7 == round && numColumnsTaken[3] <= 0) {
					toBeDiscarded = 0;
				} else {
					// Random valid move for EAST, or 0 to pass.
					toBeDiscarded = executeCpuMove(3);
				}
				int tilesDiscarded = countBits(toBeDiscarded);

				// player EAST pass, turn over to next player
				if (tilesDiscarded == 0) {
					// EAST's pass: the wind's count of tail tiles go face down around three
					// quarters of the width at y 150.
					int numColumnsOfTilesToPass = currentWind / 10;
					for (int counter = 0; counter < numColumnsOfTilesToPass; ++counter) {
						((TileView) main.getChildAt(turn * 8 + 7 - round
								- counter)).setTilePos(
								screenWidth * 3 / 4
										- (numColumnsOfTilesToPass - 2
												* counter) * 11, 150);
					}

					main.invalidate();
					playSound(1);
				} else {
					int value = toBeDiscarded;
					int valueOnTable = 0;

					for (int counter = 0; counter < tilesDiscarded; ++counter) {
						// find which tile to play
						int numbToDiscard = 0;
						// Lowest remaining bit gives the next tile id, as in NORTH's branch.
						while (numbToDiscard < 32 && (1 << numbToDiscard & value) == 0) {
							++numbToDiscard;
						}
						value = value & (~(1 << numbToDiscard));

						// switch the place to get ready for taking tiles
						int toSwapWith = 0;
						// Same slot search as NORTH's branch, on EAST's slots 24 onwards.
						while (toSwapWith < 7 - round
								&& ((TileView) main.getChildAt(turn * 8 + toSwapWith))
										.getTileId() != numbToDiscard) {
							++toSwapWith;
						}
						if (toSwapWith != 7 - round - counter) {
							swapTiles(
									((TileView) main.getChildAt(turn * 8
											+ toSwapWith)),
									((TileView) main.getChildAt(turn * 8
											+ 7 - round - counter)));
						}

						TileView discarded = (TileView) main
								.getChildAt(turn * 8 + 7 - round - counter);
						discarded.openTile();
						// EAST's played tiles are spread 22 apart around three quarters of the
						// width at y 150.
						discarded.setTilePos(
								screenWidth * 3 / 4 - (tilesDiscarded - 2 * counter) * 11, 150);
						valueOnTable += discarded.getTileValue();
						// EAST now holds the trick.
						currentWinnerSoFar = 3; // is the winner so far
					}
					main.invalidate();

					// Same last-trick 6 on 3 rule as NORTH's branch.
					if (7 == round && 3 == currentValueOnTable
							&& 6 == valueOnTable) { // special case: 3-6
						currentValueOnTable = 999;
					} else {
						currentValueOnTable = valueOnTable;
					}
					determineWind(toBeDiscarded, tilesDiscarded);

					// Re-sorts EAST's remaining slots by surrenderablity.
					sortHandBySurrenderablity(3, 8 - round - tilesDiscarded);

					playSound(0);
				}
			} else if (1 == turn) { // WEST discards
				// if it's the last round and player WEST has not taken
				// anything, it can't take tiles just discarded
				int toBeDiscarded = 0;
				// Same last-trick rule for WEST.
				if (7 == round && numColumnsTaken[1] <= 0) {
					toBeDiscarded = 0;
				} else {
					toBeDiscarded = executeCpuMove(1);
				}
				int tilesDiscarded = countBits(toBeDiscarded);

				// player WEST pass, turn over to next player
				if (tilesDiscarded == 0) {
					// WEST's pass puts the wind's count of tail tiles face down around a quarter
					// of the width at y 150.
					int numColumnsOfTilesToPass = currentWind / 10;
					for (int counter = 0; counter < numColumnsOfTilesToPass; ++counter) {
						((TileView) main.getChildAt(turn * 8 + 7 - round
								- counter)).setTilePos(
								screenWidth / 4
										- (numColumnsOfTilesToPass - 2
												* counter) * 11, 150);
					}

					main.invalidate();
					playSound(1);
				} else {
					int value = toBeDiscarded;
					int valueOnTable = 0;

					for (int counter = 0; counter < tilesDiscarded; ++counter) {
						// find which tile to play
						int numbToDiscard = 0;
						while (numbToDiscard < 32 && (1 << numbToDiscard & value) == 0) {
							++numbToDiscard;
						}
						value = value & (~(1 << numbToDiscard));

						// switch the place to get ready for taking tiles
						int toSwapWith = 0;
						// Same slot search as NORTH's branch, on WEST's slots 8 onwards.
						while (toSwapWith < 7 - round
								&& ((TileView) main.getChildAt(turn * 8 + toSwapWith))
										.getTileId() != numbToDiscard) {
							++toSwapWith;
						}
						if (toSwapWith != 7 - round - counter) {
							swapTiles(
									((TileView) main.getChildAt(turn * 8
											+ toSwapWith)),
									((TileView) main.getChildAt(turn * 8
											+ 7 - round - counter)));
						}

						TileView discarded = (TileView) main
								.getChildAt(turn * 8 + 7 - round - counter);
						discarded.openTile();
						// WEST's played tiles are spread around a quarter of the width at y 150.
						discarded.setTilePos(
								screenWidth / 4 - (tilesDiscarded - 2 * counter) * 11, 150);
						valueOnTable += discarded.getTileValue();
						// WEST now holds the trick.
						currentWinnerSoFar = 1; // is the winner so far
					}
					main.invalidate();

					// Same last-trick 6 on 3 rule for WEST's play.
					if (7 == round && 3 == currentValueOnTable
							&& 6 == valueOnTable) { // special case: 3-6
						currentValueOnTable = 999;
					} else {
						currentValueOnTable = valueOnTable;
					}
					determineWind(toBeDiscarded, tilesDiscarded);

					// Re-sorts WEST's remaining slots by surrenderablity.
					sortHandBySurrenderablity(1, 8 - round - tilesDiscarded);

					playSound(0);
				}
			} else if (2 == turn) { // SOUTH discards
				// Fills validMoveArray for SOUTH; isSouthMoveValid consults it only when SOUTH
				// leads.
				potentialValidMoves(2);

				// UI stuff. Check if it's valid move, number of tiles the
				// same
				if (!isSouthMoveValid()) {
					// An invalid pick, including no tiles dragged, snaps the row back and returns
					// without advancing the turn, so this branch runs again on the next press.
					// This is how the computer chain stops on reaching SOUTH.
					refreshSouthTiles(8 - round);

					return;
				}

				boolean surrendering = false; // default not surrendering

				// Mask of the tiles dragged into the upper zone.
				int value = getSouthMove();

				// Check if there's passing or surrendering
				int tilesDiscarded = countBits(value);
				// True when following and the pick beats nothing on the table.
				surrendering = isSouthSurrendering(value);

				// if south has not taken anything till the last round,
				// tiles discarded can not be taken on that last round
				if (round == 7 && numColumnsTaken[2] == 0) {
					// With one tile left and no columns taken, SOUTH's play is forced face down,
					// matching the rule the computer seats follow.
					surrendering = true;
				}
				if (surrendering) {
					// When following, isSouthMoveValid has already checked that the dragged count
					// equals the wind's count, so this matches countBits(value).
					tilesDiscarded = currentWind / 10;
					int remaining = value;
					for (int counter = 0; counter < tilesDiscarded; ++counter) {
						int numbToDiscard = 0;
						// Lowest remaining bit is the next tile id, as in the computer branches.
						while (numbToDiscard < 32 && (1 << numbToDiscard & remaining) == 0) {
							++numbToDiscard;
						}
						remaining = remaining & (~(1 << numbToDiscard));

						// switch the place to get ready for taking tiles
						int toSwapWith = 0;
						// Same slot search as the computer branches, on SOUTH's slots 16 onwards.
						while (toSwapWith < 7 - round
								&& ((TileView) main.getChildAt(turn * 8 + toSwapWith))
										.getTileId() != numbToDiscard) {
							++toSwapWith;
						}
						if (toSwapWith != 7 - round - counter) {
							swapTiles(
									((TileView) main.getChildAt(turn * 8
											+ toSwapWith)),
									((TileView) main.getChildAt(turn * 8
											+ 7 - round - counter)));
						}

						TileView passed = (TileView) main
								.getChildAt(turn * 8 + 7 - round - counter);
						// A surrendered tile is turned face down and set on the table at y 200.
						passed.closeTile();
						passed.setTilePos(
								screenWidth / 2 - (tilesDiscarded - 2 * counter) * 11, 200);
					}

					main.invalidate();

					// Pass sound; the table value and the seat holding the trick are left as they
					// were.
					playSound(1);
				} else { // normal discarding
					// Normal play: tiles are opened and laid out as the computer branches do.
					int remaining = value;
					int valueOnTable = 0;
					for (int counter = 0; counter < tilesDiscarded; ++counter) {
						int numbToDiscard = 0;
						while (numbToDiscard < 32 && (1 << numbToDiscard & remaining) == 0) {
							++numbToDiscard;
						}
						remaining = remaining & (~(1 << numbToDiscard));

						// switch the place to get ready for taking tiles
						int toSwapWith = 0;
						while (toSwapWith < 7 - round
								&& ((TileView) main.getChildAt(turn * 8 + toSwapWith))
										.getTileId() != numbToDiscard) {
							++toSwapWith;
						}
						if (toSwapWith != 7 - round - counter) {
							swapTiles(
									((TileView) main.getChildAt(turn * 8
											+ toSwapWith)),
									((TileView) main.getChildAt(turn * 8
											+ 7 - round - counter)));
						}

						TileView discarded = (TileView) main
								.getChildAt(turn * 8 + 7 - round - counter);
						discarded.openTile();
						// SOUTH's played tiles are spread around the centre at y 200.
						discarded.setTilePos(
								screenWidth / 2 - (tilesDiscarded - 2 * counter) * 11, 200);
						valueOnTable += discarded.getTileValue();
						// SOUTH now holds the trick.
						currentWinnerSoFar = 2; // is the winner so far
					}
					main.invalidate();

					// Same last-trick 6 on 3 rule for SOUTH.
					if (7 == round && 3 == currentValueOnTable
							&& 6 == valueOnTable) { // special case: 3-6
						currentValueOnTable = 999;
					} else {
						currentValueOnTable = valueOnTable;
					}
					// Sets the wind from SOUTH's mask when SOUTH leads; ignored when following.
					determineWind(value, tilesDiscarded);

					playSound(0);
				}
				// Re-sorts the remaining slots by id so the row reads in order.
				sortHand(2, 8 - round - tilesDiscarded);

				// Lays out and opens the remaining tiles; the played tail slots are beyond this
				// count and stay on the table.
				refreshSouthTiles(8 - round - tilesDiscarded);
			} else if (turn == 10) { // The winner takes all
				// The seat that last beat the table takes the trick.
				lastWon = currentWinnerSoFar;
				// The winner gains one column per tile each seat played, e.g. 2 for a two-tile
				// trick.
				numColumnsTaken[lastWon] += dispatchedTiles;

				// The tiles fly to a point off screen on the winner's side.
				float tilePosX = 0;
				float tilePosY = 0;
				if (1 == lastWon) { // WEST
					tilePosX = -100;
					tilePosY = screenHeight / 2 - 65;
				} else if (0 == lastWon) { // NORTH
					tilePosX = screenWidth / 2;
					tilePosY = -100;
				} else if (3 == lastWon) { // EAST
					tilePosX = screenWidth + 100;
					tilePosY = screenHeight / 2 - 65;
				} else if (2 == lastWon) {
					// south
					tilePosX = screenWidth / 2;
					tilePosY = screenHeight + 100;

                    // A four-tile trick won by SOUTH unlocks by its value; the cases are the
                    // thresholds of the four C4 masks.
                    if (mGoogleApiClient != null && mGoogleApiClient.isConnected()
                            && 4 == dispatchedTiles) {
                        // Check achievements
                        switch (currentValueOnTable) {
                            case 198:
                                Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievements_6_id));
                                break;
                            case 176:
                                Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievements_7_id));
                                break;
                            case 154:
                                Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievements_8_id));
                                break;
                            case 110:
                                Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievements_9_id));
                                break;
                        }

                        Toast.makeText(this, R.string.achievementsUnlocked, Toast.LENGTH_SHORT).show();
                    }
				}

				// Moves the dispatchedTiles tail slots of every hand (slot 7 - round - column),
				// which is where discards and passes were swapped to. round must still hold its
				// old value here, so the increment comes after. The third argument, player * 3 +
				// column * 10, is different for every tile.
				for (int column = 0; column < dispatchedTiles; ++column) {
					for (int player = 0; player < 4; ++player) {
						// pick a tile
						((TileView) main.getChildAt(player * 8 + 7 - round
								- column)).moveTile(tilePosX, tilePosY,
								player * 3 + column * 10, TILE_MOVE_SPEED);
					}
				}

				// reset values for the next round
				round += dispatchedTiles;
				// The winner leads next; returning below skips the turn advance, so that lead
				// waits for the next press.
				turn = lastWon;

				// clear the wind if this round is over
				if (round != 8) {
					// When round reaches 8 the wind and value are kept, because calculateScores
					// and the achievements read them to find bonuses.
					currentValueOnTable = 0;
					currentWind = 0;
				}

				int player = 0;
				// Labels are in seat order, so player follows the list index.
				for (TextView tv : scoreLabel) {
					// Seats with no columns keep their label unchanged; the winner always has at
					// least one column at this point.
					if (numColumnsTaken[player] > 0 || lastWon == player) {
						tv.setText(new String(Character.toChars(
								UNICODE_SUZHOU_NUMERAL1 - 1 + numColumnsTaken[player])));
					}
					++player;
				}
				// Returns before the turn advance below, because the winner's lead has already
				// been set.
				return;
			}

			// determine the next one to discard
			turn = (turn + 1) % 4;
			// Seats go 0, 1, 2, 3, that is NORTH, WEST, SOUTH, EAST. Once the turn comes back to
			// the leader every seat has played, so the trick waits for a press to collect it;
			// otherwise a short delay calls proceed for the next seat.
			if (turn == lastWon) { // all decided, next round
				turn = 10;
			} else {
				bgThreadCall();
			}
		}
	}

	/**
	 * Selection sort of the first maxNumTiles slots by tile id, ascending. It moves ids, values and
	 * surrenderablity between views, never the views themselves, so child indices stay fixed.
	 * Slots from maxNumTiles on, already given up, are not touched.
	 */
	private void sortHand(int opponent, int maxNumTiles) {
		// reorganize the player's tiles by tile id
		int index = 0;
		// Selection sort index of the smallest id found so far in the unsorted part.
		int min = 0;
		TileView one;
		TileView two;

		// selection sort
		for (index = 0; index < maxNumTiles - 1; ++index) {
			min = index;
			for (int counter = index + 1; counter < maxNumTiles; ++counter) {
				one = ((TileView) main.getChildAt(opponent * 8 + counter));
				two = ((TileView) main.getChildAt(opponent * 8 + min));
				if (one.getTileId() < two.getTileId()) {
					min = counter;
				}
			}
			// Skips a swap of a slot with itself.
			if (index != min) {
				swapTiles(
						((TileView) main.getChildAt(opponent * 8 + index)),
						((TileView) main.getChildAt(opponent * 8 + min)));
			}
		}
	}

	/**
	 * Same selection sort as sortHand but keyed on surrenderablity, ascending, so the largest
	 * values end in the tail slots a pass gives up; slots from maxNumTiles on are left alone.
	 */
	private void sortHandBySurrenderablity(int opponent, int maxNumTiles) {
		int index = 0;
		int min = 0;
		TileView one;
		TileView two;

		// selection sort
		for (index = 0; index < maxNumTiles - 1; ++index) {
			min = index;
			for (int counter = index + 1; counter < maxNumTiles; ++counter) {
				one = ((TileView) main.getChildAt(opponent * 8 + counter));
				two = ((TileView) main.getChildAt(opponent * 8 + min));
				// Strict less-than keeps the earlier slot when two values tie.
				if (one.getTileSurrenderablity() < two.getTileSurrenderablity()) {
					min = counter;
				}
			}
			if (index != min) {
				swapTiles(
						((TileView) main.getChildAt(opponent * 8 + index)),
						((TileView) main.getChildAt(opponent * 8 + min)));
			}
		}
	}

	/**
	 * swaps two tiles' ids, values and surrenderablity
	 * 
	 * @param one
	 * @param two
	 */
	private void swapTiles(TileView one, TileView two) {
		// Only the id, value and surrenderablity move. Each view keeps its child index in main,
		// which keeps the player * 8 + slot indexing valid.
		int tmp = one.getTileId();
		one.setTileId(two.getTileId());
		two.setTileId(tmp);

		tmp = one.getTileValue();
		one.setTileValue(two.getTileValue());
		two.setTileValue(tmp);

		tmp = one.getTileSurrenderablity();
		one.setTileSurrenderablity(two.getTileSurrenderablity());
		two.setTileSurrenderablity(tmp);
	}

	/**
	 * Returns one mask chosen uniformly from validMoveArray, or 0, meaning pass, when the list is
	 * empty, so a computer seat passes only when no combination fits. A new clock-seeded Random is
	 * built on every call.
	 */
	private int executeCpuMove(int player) {
		// fill the valid move ArrayList
		potentialValidMoves(player);

		int listSize = validMoveArray.size();
		int finalMove = 0;
		if (listSize > 0) {
            // pick one now
            Random generator = new Random(System.currentTimeMillis());
            int index = generator.nextInt(listSize);

            finalMove = validMoveArray.get(index);
        }

		return finalMove;
	}

	/**
	 * fills the validMoveArray with valid moves for the requested player
	 * 
	 * @param player
	 */
	private void potentialValidMoves(int player) {
		// Cleared first so masks from an earlier seat or turn never remain.
		validMoveArray.clear();
		// Each seat holds 8 minus the columns already given up, e.g. 5 after round 3, and these
		// fill slots 0 upward.
		int numTilesLeft = 8 - round;

		int value = 0;
		for (int index = 0; index < numTilesLeft; ++index) {
			int tileValue = ((TileView) main.getChildAt(player * 8 + index))
					.getTileId();

			// Hand mask of the remaining tile ids; 1 << id needs ids from 0 to 31.
			value |= (1 << tileValue);
		}

		// a combination is valid when it matches the wind and beats the
		// value currently on the table

		if ((currentWind == 0) || (currentWind == 10)) {
			// The thresholds are table values to beat: a single heaven is offered only while the
			// table is below 90.
			if (currentValueOnTable < 90
					&& (value & C1_HEAVEN0) == C1_HEAVEN0) {
				validMoveArray.add(C1_HEAVEN0); // heaven (0)
			}
			if (currentValueOnTable < 90
					&& (value & C1_HEAVEN1) == C1_HEAVEN1) {
				validMoveArray.add(C1_HEAVEN1); // heaven (1)
			}
			if (currentValueOnTable < 80
					&& (value & C1_EARTH0) == C1_EARTH0) {
				validMoveArray.add(C1_EARTH0); // earth (0)
			}
			if (currentValueOnTable < 80
					&& (value & C1_EARTH1) == C1_EARTH1) {
				validMoveArray.add(C1_EARTH1); // earth (1)
			}
			if (currentValueOnTable < 70
					&& (value & C1_HUMAN0) == C1_HUMAN0) {
				validMoveArray.add(C1_HUMAN0); // human (0)
			}
			if (currentValueOnTable < 70
					&& (value & C1_HUMAN1) == C1_HUMAN1) {
				validMoveArray.add(C1_HUMAN1); // human (1)
			}
			if (currentValueOnTable < 50
					&& (value & C1_HARMONY0) == C1_HARMONY0) {
				validMoveArray.add(C1_HARMONY0); // harmony (0)
			}
			if (currentValueOnTable < 50
					&& (value & C1_HARMONY1) == C1_HARMONY1) {
				validMoveArray.add(C1_HARMONY1); // harmony (1)
			}
			if (currentValueOnTable < 40
					&& (value & C1_FLOWER0) == C1_FLOWER0) {
				validMoveArray.add(C1_FLOWER0); // flower (0)
			}
			if (currentValueOnTable < 40
					&& (value & C1_FLOWER1) == C1_FLOWER1) {
				validMoveArray.add(C1_FLOWER1); // flower (1)
			}
			if (currentValueOnTable < 30
					&& (value & C1_DRESS0) == C1_DRESS0) {
				validMoveArray.add(C1_DRESS0); // dress (0)
			}
			if (currentValueOnTable < 30
					&& (value & C1_DRESS1) == C1_DRESS1) {
				validMoveArray.add(C1_DRESS1); // dress (1)
			}
			if (currentValueOnTable < 28
					&& (value & C1_BENCH0) == C1_BENCH0) {
				validMoveArray.add(C1_BENCH0); // bench (0)
			}
			if (currentValueOnTable < 28
					&& (value & C1_BENCH1) == C1_BENCH1) {
				validMoveArray.add(C1_BENCH1); // bench (1)
			}
			if (currentValueOnTable < 26
					&& (value & C1_AXE0) == C1_AXE0) {
				validMoveArray.add(C1_AXE0); // axe (0)
			}
			if (currentValueOnTable < 26
					&& (value & C1_AXE1) == C1_AXE1) {
				validMoveArray.add(C1_AXE1); // axe (1)
			}
			if (currentValueOnTable < 24
					&& (value & C1_PARTITION0) == C1_PARTITION0) {
				validMoveArray.add(C1_PARTITION0); // partition (0)
			}
			if (currentValueOnTable < 24
					&& (value & C1_PARTITION1) == C1_PARTITION1) {
				validMoveArray.add(C1_PARTITION1); // partition (1)
			}
			if (currentValueOnTable < 22
					&& (value & C1_LSEVEN0) == C1_LSEVEN0) {
				validMoveArray.add(C1_LSEVEN0); // l_seven (0)
			}
			if (currentValueOnTable < 22
					&& (value & C1_LSEVEN1) == C1_LSEVEN1) {
				validMoveArray.add(C1_LSEVEN1); // l_seven (1)
			}
			if (currentValueOnTable < 20
					&& (value & C1_LSIX0) == C1_LSIX0) {
				validMoveArray.add(C1_LSIX0); // l_six (0)
			}
			if (currentValueOnTable < 20
					&& (value & C1_LSIX1) == C1_LSIX1) {
				validMoveArray.add(C1_LSIX1); // l_six (1)
			}
		}
		// Second single group; its thresholds run from 9 down to 3, below every threshold of the
		// first single group.
		if ((currentWind == 0) || (currentWind == 11)) {
			if (currentValueOnTable < 9
					&& (value & C1_NINE0) == C1_NINE0) {
				validMoveArray.add(C1_NINE0); // nine (0)
			}
			if (currentValueOnTable < 9
					&& (value & C1_NINE1) == C1_NINE1) {
				validMoveArray.add(C1_NINE1); // nine (1)
			}
			if (currentValueOnTable < 8
					&& (value & C1_EIGHT0) == C1_EIGHT0) {
				validMoveArray.add(C1_EIGHT0); // eight (0)
			}
			if (currentValueOnTable < 8
					&& (value & C1_EIGHT1) == C1_EIGHT1) {
				validMoveArray.add(C1_EIGHT1); // eight (1)
			}
			if (currentValueOnTable < 7
					&& (value & C1_SEVEN0) == C1_SEVEN0) {
				validMoveArray.add(C1_SEVEN0); // seven (0)
			}
			if (currentValueOnTable < 7
					&& (value & C1_SEVEN1) == C1_SEVEN1) {
				validMoveArray.add(C1_SEVEN1); // seven (1)
			}
			if (currentValueOnTable < 5
					&& (value & C1_FIVE0) == C1_FIVE0) {
				validMoveArray.add(C1_FIVE0); // five (0)
			}
			if (currentValueOnTable < 5
					&& (value & C1_FIVE1) == C1_FIVE1) {
				validMoveArray.add(C1_FIVE1); // five (1)
			}
			if (currentValueOnTable < 6
					&& (value & C1_SIX) == C1_SIX) {
				validMoveArray.add(C1_SIX); // six
			}
			if (currentValueOnTable < 3
					&& (value & C1_THREE) == C1_THREE) {
				validMoveArray.add(C1_THREE); // three
			}
		}
		// Pair thresholds are twice the single ones, e.g. the heaven pair at 180 = 2 * 90.
		if ((currentWind == 0) || (currentWind == 20)) {
			if (currentValueOnTable < 180
					&& (value & C2_HEAVEN_PAIR) == C2_HEAVEN_PAIR) {
				validMoveArray.add(C2_HEAVEN_PAIR); // heaven pair
			}
			if (currentValueOnTable < 160
					&& (value & C2_EARTH_PAIR) == C2_EARTH_PAIR) {
				validMoveArray.add(C2_EARTH_PAIR); // earth pair
			}
			if (currentValueOnTable < 140
					&& (value & C2_HUMAN_PAIR) == C2_HUMAN_PAIR) {
				validMoveArray.add(C2_HUMAN_PAIR); // human pair
			}
			if (currentValueOnTable < 100
					&& (value & C2_HARMONY_PAIR) == C2_HARMONY_PAIR) {
				validMoveArray.add(C2_HARMONY_PAIR); // harmony pair
			}
			if (currentValueOnTable < 80
					&& (value & C2_FLOWER_PAIR) == C2_FLOWER_PAIR) {
				validMoveArray.add(C2_FLOWER_PAIR); // flower pair
			}
			if (currentValueOnTable < 60
					&& (value & C2_DRESS_PAIR) == C2_DRESS_PAIR) {
				validMoveArray.add(C2_DRESS_PAIR); // dress pair
			}
			if (currentValueOnTable < 56
					&& (value & C2_BENCH_PAIR) == C2_BENCH_PAIR) {
				validMoveArray.add(C2_BENCH_PAIR); // bench pair
			}
			if (currentValueOnTable < 52
					&& (value & C2_AXE_PAIR) == C2_AXE_PAIR) {
				validMoveArray.add(C2_AXE_PAIR); // axe pair
			}
			if (currentValueOnTable < 48
					&& (value & C2_PARTITION_PAIR) == C2_PARTITION_PAIR) {
				validMoveArray.add(C2_PARTITION_PAIR); // partition pair
			}
			if (currentValueOnTable < 44
					&& (value & C2_LSEVEN_PAIR) == C2_LSEVEN_PAIR) {
				validMoveArray.add(C2_LSEVEN_PAIR); // l_seven pair
			}
			// With the option set, the l_six pair may only lead, whatever the table; without it,
			// it is an ordinary pair with threshold 40.
			if (bMilitarySupreme) {
				if (currentWind == 0 && (value & C2_LSIX_PAIR) == C2_LSIX_PAIR) {
					validMoveArray.add(C2_LSIX_PAIR); // l_six pair
				}
			} else if (currentValueOnTable < 40
					&& (value & C2_LSIX_PAIR) == C2_LSIX_PAIR) {
				validMoveArray.add(C2_LSIX_PAIR); // l_six pair
			}
		}
		// Chop thresholds are twice the single ones, e.g. nine chop 18 = 2 * 9.
		if ((currentWind == 0) || (currentWind == 21)) {
			if (currentValueOnTable < 18
					&& (value & C2_NINE_CHOP) == C2_NINE_CHOP) {
				validMoveArray.add(C2_NINE_CHOP); // nine chop
			}
			if (currentValueOnTable < 16
					&& (value & C2_EIGHT_CHOP) == C2_EIGHT_CHOP) {
				validMoveArray.add(C2_EIGHT_CHOP); // eight chop
			}
			if (currentValueOnTable < 14
					&& (value & C2_SEVEN_CHOP) == C2_SEVEN_CHOP) {
				validMoveArray.add(C2_SEVEN_CHOP); // seven chop
			}
			if (currentValueOnTable < 10
					&& (value & C2_FIVE_CHOP) == C2_FIVE_CHOP) {
				validMoveArray.add(C2_FIVE_CHOP); // five chop
			}
		}
		// Gee joon may only lead; no wind offers it as a follow.
		if (currentWind == 0) {
			if ((value & C2_GEEJOON) == C2_GEEJOON) {
				validMoveArray.add(C2_GEEJOON); // geejoon
			}
		}
		// Mixed-pair thresholds add the two singles, e.g. heaven with a nine is 99 = 90 + 9.
		if ((currentWind == 0) || (currentWind == 22)) {
			if (currentValueOnTable < 99
					&& (value & C2_HEAVENNINE00) == C2_HEAVENNINE00) {
				validMoveArray.add(C2_HEAVENNINE00); // HEAVENNINE00
			}
			if (currentValueOnTable < 99
					&& (value & C2_HEAVENNINE01) == C2_HEAVENNINE01) {
				validMoveArray.add(C2_HEAVENNINE01); // HEAVENNINE01
			}
			if (currentValueOnTable < 99
					&& (value & C2_HEAVENNINE10) == C2_HEAVENNINE10) {
				validMoveArray.add(C2_HEAVENNINE10); // HEAVENNINE10
			}
			if (currentValueOnTable < 99
					&& (value & C2_HEAVENNINE11) == C2_HEAVENNINE11) {
				validMoveArray.add(C2_HEAVENNINE11); // HEAVENNINE11
			}
			if (currentValueOnTable < 88
					&& (value & C2_EARTHEIGHT00) == C2_EARTHEIGHT00) {
				validMoveArray.add(C2_EARTHEIGHT00); // EARTHEIGHT00
			}
			if (currentValueOnTable < 88
					&& (value & C2_EARTHEIGHT01) == C2_EARTHEIGHT01) {
				validMoveArray.add(C2_EARTHEIGHT01); // EARTHEIGHT01
			}
			if (currentValueOnTable < 88
					&& (value & C2_EARTHEIGHT10) == C2_EARTHEIGHT10) {
				validMoveArray.add(C2_EARTHEIGHT10); // EARTHEIGHT10
			}
			if (currentValueOnTable < 88
					&& (value & C2_EARTHEIGHT11) == C2_EARTHEIGHT11) {
				validMoveArray.add(C2_EARTHEIGHT11); // EARTHEIGHT11
			}
			if (currentValueOnTable < 77
					&& (value & C2_HUMANSEVEN00) == C2_HUMANSEVEN00) {
				validMoveArray.add(C2_HUMANSEVEN00); // HUMANSEVEN00
			}
			if (currentValueOnTable < 77
					&& (value & C2_HUMANSEVEN01) == C2_HUMANSEVEN01) {
				validMoveArray.add(C2_HUMANSEVEN01); // HUMANSEVEN01
			}
			if (currentValueOnTable < 77
					&& (value & C2_HUMANSEVEN10) == C2_HUMANSEVEN10) {
				validMoveArray.add(C2_HUMANSEVEN10); // HUMANSEVEN10
			}
			if (currentValueOnTable < 77
					&& (value & C2_HUMANSEVEN11) == C2_HUMANSEVEN11) {
				validMoveArray.add(C2_HUMANSEVEN11); // HUMANSEVEN11
			}
			if (currentValueOnTable < 55
					&& (value & C2_HARMONYFIVE00) == C2_HARMONYFIVE00) {
				validMoveArray.add(C2_HARMONYFIVE00); // HARMONYFIVE00
			}
			if (currentValueOnTable < 55
					&& (value & C2_HARMONYFIVE01) == C2_HARMONYFIVE01) {
				validMoveArray.add(C2_HARMONYFIVE01); // HARMONYFIVE01
			}
			if (currentValueOnTable < 55
					&& (value & C2_HARMONYFIVE10) == C2_HARMONYFIVE10) {
				validMoveArray.add(C2_HARMONYFIVE10); // HARMONYFIVE10
			}
			if (currentValueOnTable < 55
					&& (value & C2_HARMONYFIVE11) == C2_HARMONYFIVE11) {
				validMoveArray.add(C2_HARMONYFIVE11); // HARMONYFIVE11
			}
		}
		// Pair-plus-one thresholds, e.g. heaven pair with a nine is 189 = 180 + 9.
		if ((currentWind == 0) || (currentWind == 30)) {
			if (currentValueOnTable < 189
					&& (value & C3_HEAVEN_PAIR_NINE0) == C3_HEAVEN_PAIR_NINE0) {
				validMoveArray.add(C3_HEAVEN_PAIR_NINE0); // HEAVEN_PAIR_NINE0
			}
			if (currentValueOnTable < 189
					&& (value & C3_HEAVEN_PAIR_NINE1) == C3_HEAVEN_PAIR_NINE1) {
				validMoveArray.add(C3_HEAVEN_PAIR_NINE1); // HEAVEN_PAIR_NINE1
			}
			if (currentValueOnTable < 168
					&& (value & C3_EARTH_PAIR_EIGHT0) == C3_EARTH_PAIR_EIGHT0) {
				validMoveArray.add(C3_EARTH_PAIR_EIGHT0); // EARTH_PAIR_EIGHT0
			}
			if (currentValueOnTable < 168
					&& (value & C3_EARTH_PAIR_EIGHT1) == C3_EARTH_PAIR_EIGHT1) {
				validMoveArray.add(C3_EARTH_PAIR_EIGHT1); // EARTH_PAIR_EIGHT1
			}
			if (currentValueOnTable < 147
					&& (value & C3_HUMAN_PAIR_SEVEN0) == C3_HUMAN_PAIR_SEVEN0) {
				validMoveArray.add(C3_HUMAN_PAIR_SEVEN0); // HUMAN_PAIR_SEVEN0
			}
			if (currentValueOnTable < 147
					&& (value & C3_HUMAN_PAIR_SEVEN1) == C3_HUMAN_PAIR_SEVEN1) {
				validMoveArray.add(C3_HUMAN_PAIR_SEVEN1); // HUMAN_PAIR_SEVEN1
			}
			if (currentValueOnTable < 105
					&& (value & C3_HARMONY_PAIR_FIVE0) == C3_HARMONY_PAIR_FIVE0) {
				validMoveArray.add(C3_HARMONY_PAIR_FIVE0); // HARMONY_PAIR_FIVE0
			}
			if (currentValueOnTable < 105
					&& (value & C3_HARMONY_PAIR_FIVE1) == C3_HARMONY_PAIR_FIVE1) {
				validMoveArray.add(C3_HARMONY_PAIR_FIVE1); // HARMONY_PAIR_FIVE1
			}
		}
		// One-plus-chop thresholds, e.g. a heaven with the nine chop is 108 = 90 + 18.
		if ((currentWind == 0) || (currentWind == 31)) {
			if (currentValueOnTable < 108
					&& (value & C3_HEAVEN0_NINE_CHOP) == C3_HEAVEN0_NINE_CHOP) {
				validMoveArray.add(C3_HEAVEN0_NINE_CHOP); // HEAVEN0_NINE_CHOP
			}
			if (currentValueOnTable < 108
					&& (value & C3_HEAVEN1_NINE_CHOP) == C3_HEAVEN1_NINE_CHOP) {
				validMoveArray.add(C3_HEAVEN1_NINE_CHOP); // HEAVEN1_NINE_CHOP
			}
			if (currentValueOnTable < 96
					&& (value & C3_EARTH0_EIGHT_CHOP) == C3_EARTH0_EIGHT_CHOP) {
				validMoveArray.add(C3_EARTH0_EIGHT_CHOP); // EARTH0_EIGHT_CHOP
			}
			if (currentValueOnTable < 96
					&& (value & C3_EARTH1_EIGHT_CHOP) == C3_EARTH1_EIGHT_CHOP) {
				validMoveArray.add(C3_EARTH1_EIGHT_CHOP); // EARTH1_EIGHT_CHOP
			}
			if (currentValueOnTable < 84
					&& (value & C3_HUMAN0_SEVEN_CHOP) == C3_HUMAN0_SEVEN_CHOP) {
				validMoveArray.add(C3_HUMAN0_SEVEN_CHOP); // HUMAN0_SEVEN_CHOP
			}
			if (currentValueOnTable < 84
					&& (value & C3_HUMAN1_SEVEN_CHOP) == C3_HUMAN1_SEVEN_CHOP) {
				validMoveArray.add(C3_HUMAN1_SEVEN_CHOP); // HUMAN1_SEVEN_CHOP
			}
			if (currentValueOnTable < 60
					&& (value & C3_HARMONY0_FIVE_CHOP) == C3_HARMONY0_FIVE_CHOP) {
				validMoveArray.add(C3_HARMONY0_FIVE_CHOP); // HARMONY0_FIVE_CHOP
			}
			if (currentValueOnTable < 60
					&& (value & C3_HARMONY1_FIVE_CHOP) == C3_HARMONY1_FIVE_CHOP) {
				validMoveArray.add(C3_HARMONY1_FIVE_CHOP); // HARMONY1_FIVE_CHOP
			}
		}
		// Four-tile thresholds, e.g. heaven pair with nine chop is 198 = 180 + 18; the turn-10
		// achievements use these same four numbers.
		if ((currentWind == 0) || (currentWind == 40)) {
			if (currentValueOnTable < 198
					&& (value & C4_HEAVEN_PAIR_NINE_CHOP) == C4_HEAVEN_PAIR_NINE_CHOP) {
				validMoveArray.add(C4_HEAVEN_PAIR_NINE_CHOP); // HEAVEN_PAIR_NINE_CHOP
			}
			if (currentValueOnTable < 176
					&& (value & C4_EARTH_PAIR_EIGHT_CHOP) == C4_EARTH_PAIR_EIGHT_CHOP) {
				validMoveArray.add(C4_EARTH_PAIR_EIGHT_CHOP); // EARTH_PAIR_EIGHT_CHOP
			}
			if (currentValueOnTable < 154
					&& (value & C4_HUMAN_PAIR_SEVEN_CHOP) == C4_HUMAN_PAIR_SEVEN_CHOP) {
				validMoveArray.add(C4_HUMAN_PAIR_SEVEN_CHOP); // HUMAN_PAIR_SEVEN_CHOP
			}
			if (currentValueOnTable < 110
					&& (value & C4_HARMONY_PAIR_FIVE_CHOP) == C4_HARMONY_PAIR_FIVE_CHOP) {
				validMoveArray.add(C4_HARMONY_PAIR_FIVE_CHOP); // HARMONY_PAIR_FIVE_CHOP
			}
		}

	}

	/**
	 * Counts set bits by testing the low bit and shifting right without sign extension; >>>
	 * instead of >> lets a mask with bit 31 reach zero.
	 */
	private int countBits(int value) {
		int counter = 0;

		while (value != 0) {
			if (value % 2 == 1) {
				++counter;
			}
			value = value >>> 1;
		}
		return counter;
	}

	/**
	 * Sets the wind only when none is set, so just the lead of each trick decides it; a tile count
	 * outside 1 to 4 leaves it at 0.
	 */
	private void determineWind(int value, int tilesDiscarded) {
		// tiles of the first group (heaven to l_six)
		int firstGroup = value & 0x3FFFFF;
		if (currentWind == 0) {
			switch (tilesDiscarded) {
			case 4:
				currentWind = 40;
				break;
			case 3:
				// A three-tile lead with two paired tiles is a pair plus one (30); otherwise one
				// plus a chop (31).
				if (2 == countBits(firstGroup)) {
					currentWind = 30;
				} else {
					currentWind = 31;
				}
				break;
			case 2:
				// Heaven pair gives 2 paired bits and wind 20, nine chop gives 0 and wind 21,
				// heaven with a nine gives 1 and wind 22.
				if (2 == countBits(firstGroup)) {
					currentWind = 20;
				} else if (countBits(firstGroup) == 0) {
					currentWind = 21;
				} else {
					currentWind = 22;
				}

				// Gee joon first falls into 21 with no paired bits and is then overridden to 23;
				// the l_six pair becomes 24 only with the option set.
				if ((value & C2_GEEJOON) == C2_GEEJOON) {
					currentWind = 23; // gee joon
				} else if (bMilitarySupreme
						&& ((value & C2_LSIX_PAIR) == C2_LSIX_PAIR)) {
					currentWind = 24; // military supreme
				}
				break;
			case 1:
				// A single paired tile sets 10; any other single sets 11.
				if (1 == countBits(firstGroup)) {
					currentWind = 10;
				} else {
					currentWind = 11;
				}
				break;
			}
		}
	}

	/** Calculates the scores of this round, with the banker's and special multipliers. */
	private void calculateScores() {
		// A loser with k columns gets k - 4, e.g. 1 column gives -3, and a loser with none gets
		// -5. Example: SOUTH wins, NORTH is banker with a streak of 1 and took 2, WEST took 0,
		// EAST took 3: NORTH -2 * 2 = -4, WEST -5, EAST -1, SOUTH +10.
		for (int counter = 0; counter < 4; ++counter) { // sort out loser
			if (counter != lastWon) {
				if (numColumnsTaken[counter] > 0) {
					scoreThisRound[counter] = numColumnsTaken[counter] - 4;

				} else {
					scoreThisRound[counter] = -5;
				}

				// Banker games scale by the streak plus one, so a streak of 2 triples the amount.
				if (counter == banker || lastWon == banker) {
					scoreThisRound[counter] *= (consecutiveWins + 1);
				}
				// The winner collects the negation of each loser's result, keeping the total at
				// zero.
				scoreThisRound[lastWon] += (-scoreThisRound[counter]);
			}
		}
		// Read from the final trick: gee joon, a standing value of 3 or military supreme doubles
		// every seat.
		if (23 == currentWind
				|| 3 == currentValueOnTable
				|| (bMilitarySupreme && currentWind == 24)) { // double bonus
			for (int counter = 0; counter < 4; ++counter) {
				scoreThisRound[counter] *= 2;
			}
		} else if (999 == currentValueOnTable) { // 3-6 special case
			for (int counter = 0; counter < 4; ++counter) {
				scoreThisRound[counter] *= 4;
			}
		}
	}

	/**
	 * Builds the result dialog from the scores, then adds them into the totals. The dialog does
	 * not block, so the update runs right after show().
	 */
	private void showAndUpdateScores() {
		// show the score of this round
		String playerName = "";
		switch (lastWon) {
		case 0:
			playerName = getString(R.string.northPlayer);
			break;
		case 3:
			playerName = getString(R.string.eastPlayer);
			break;
		case 2:
			playerName = getString(R.string.southPlayer);
			break;
		case 1:
			playerName = getString(R.string.westPlayer);
			break;
		default:
			playerName = "";
			break;
		}
		AlertDialog.Builder roundResultBuilder = new AlertDialog.Builder(this);
		roundResultBuilder.setTitle(playerName + " " + getString(R.string.wins));

		// get all the score together for display
		String allTogether = "";
		for (int index = 0; index < 4; ++index) {
			switch (index) {
			case 0:
				playerName = getString(R.string.northPlayer);
				break;
			case 3:
				playerName = getString(R.string.eastPlayer);
				break;
			case 2:
				playerName = getString(R.string.southPlayer);
				break;
			case 1:
				playerName = getString(R.string.westPlayer);
				break;
			}
			// Each line reads like SOUTH: $100 + 10 = $110; a negative result gets no plus sign.
			allTogether = allTogether + playerName + ": $";
			String showPlus = "";
			if (scoreThisRound[index] >= 0) {
				showPlus = "+";
			} else {
				showPlus = "";
			}
			allTogether = allTogether + accumulatedScore[index] + " "
					+ showPlus + " " + scoreThisRound[index] + " = $"
					+ (accumulatedScore[index] + scoreThisRound[index]) + "\n";
		}
		roundResultBuilder.setMessage(allTogether);
		roundResultBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		// Offered only in training mode; turning it off is stored in Settings and used from the
		// next table.
		if (Settings.getTraining(getBaseContext())) {
			roundResultBuilder.setNegativeButton(R.string.turnOffTrainingBtn,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Toast.makeText(ChineseDomino.this,
									R.string.turnOffTrainingBtn,
									Toast.LENGTH_SHORT).show();
							Settings.setTraining(getBaseContext(), false);
						}
					});
		}
		roundResultBuilder.show();

		// update accumulated score
		for (int index = 0; index < 4; ++index) {
			// Totals are updated and saved only after the dialog text was built from the old
			// values.
			accumulatedScore[index] += scoreThisRound[index];
			Settings.setScore(getBaseContext(), index, accumulatedScore[index]);
		}
	}

	/**
	 * Validates player SOUTH's choice of discarding
	 * 
	 * @return true if the chosen tiles form a valid move
	 */
	private boolean isSouthMoveValid() {
		// default not valid
		boolean valid = false;

		// check if it's OK to discard
		int willDropValue = 0;
		// Counts and marks the tiles dragged into the upper zone.
		int numWillDrop = 0;
		for (int numTiles = 0; numTiles < 8 - round; ++numTiles) {
			// tiles dragged into the upper part are to be discarded
			TileView tile = (TileView) main.getChildAt(numTiles + 2 * 8);
			Rect tileRect = tile.getTileFrame();
			// A tile counts as dragged when its frame overlaps the top three sevenths of the
			// screen, converted to pixels; the SOUTH row starts at four sevenths, so undragged
			// tiles stay outside.
			if (tileRect.intersects(0, 0, (int) (screenWidth * scale),
					(int) (screenHeight * 3 / 7 * scale))) {
				++numWillDrop;

				willDropValue = (willDropValue | (1 << tile.getTileId()));
			}
		}

		// A lead must equal one of the offered masks exactly, so extra or missing tiles fail.
		if (currentWind == 0) { // the tiles must be one of the valid moves
			boolean matchGiven = false;
			for (int counter = 0; counter < validMoveArray.size(); ++counter) {
				if (willDropValue == validMoveArray.get(counter)) {
					matchGiven = true;
					// Setting the counter to the size ends the loop after the first match.
					counter = validMoveArray.size();
				}
			}
			if (matchGiven) {
				valid = true;
			}
		} else if (currentWind / 10 == numWillDrop) { // only if the number of
														// tiles discarded is
														// right that it is
														// valid
			valid = true;
		} else {
			// Following with the wrong number of tiles is invalid, which includes dragging none.
			valid = false;
		}

		return valid;
	}

	/**
	 * Generates an integer representation for player SOUTH to discard
	 * 
	 * @return the integer representation for the tiles to be discarded
	 */
	private int getSouthMove() {
		// Uses the same hit zone as isSouthMoveValid; the two must stay in step or the checked
		// pick and the played pick differ.
		int finalMove = 0;

		for (int numTiles = 0; numTiles < 8 - round; ++numTiles) {
			// tiles dragged into the upper part are to be discarded
			TileView tile = (TileView) main.getChildAt(numTiles + 2 * 8);
			Rect tileRect = tile.getTileFrame();
			if (tileRect.intersects(0, 0, (int) (screenWidth * scale),
					(int) (screenHeight * 3 / 7 * scale))) {
				finalMove = (finalMove | (1 << tile.getTileId()));
			}
		}

		return finalMove;
	}

	/**
	 * Simply refresh SOUTH player's tiles after discarding
	 * 
	 * @param numTiles
	 *            : the number of tiles ready for display under SOUTH player
	 */
	private void refreshSouthTiles(int numTiles) {
		// Same x start, 34 spacing and four sevenths row as the initial SOUTH layout.
		float xPos = screenWidth / 2 - 136;
		float yPos = 4 * (screenHeight / 7);

		for (int index = 0; index < numTiles; ++index) {
			TileView tile = (TileView) main.getChildAt(index + 2 * 8);
			tile.setTilePos(xPos + index * 34, yPos);
			tile.openTile();
		}
		main.invalidate();
	}

	/**
	 * Determines if player SOUTH is currently surrendering or not
	 * 
	 * @return true if none of the chosen tiles beat the tiles on the table
	 */
	private boolean isSouthSurrendering(int value) {
		// Called with exactly the wind's tile count, so holding a mask of that size means the pick
		// is that combination.
		boolean canBeat = false;
		switch (currentWind) {
		case 0:
			// A lead never counts as surrendering.
			return false;
		case 10:
			canBeat = (currentValueOnTable < 90 && (value & C1_HEAVEN0) == C1_HEAVEN0)
					|| (currentValueOnTable < 90 && (value & C1_HEAVEN1) == C1_HEAVEN1)
					|| (currentValueOnTable < 80 && (value & C1_EARTH0) == C1_EARTH0)
					|| (currentValueOnTable < 80 && (value & C1_EARTH1) == C1_EARTH1)
					|| (currentValueOnTable < 70 && (value & C1_HUMAN0) == C1_HUMAN0)
					|| (currentValueOnTable < 70 && (value & C1_HUMAN1) == C1_HUMAN1)
					|| (currentValueOnTable < 50 && (value & C1_HARMONY0) == C1_HARMONY0)
					|| (currentValueOnTable < 50 && (value & C1_HARMONY1) == C1_HARMONY1)
					|| (currentValueOnTable < 40 && (value & C1_FLOWER0) == C1_FLOWER0)
					|| (currentValueOnTable < 40 && (value & C1_FLOWER1) == C1_FLOWER1)
					|| (currentValueOnTable < 30 && (value & C1_DRESS0) == C1_DRESS0)
					|| (currentValueOnTable < 30 && (value & C1_DRESS1) == C1_DRESS1)
					|| (currentValueOnTable < 28 && (value & C1_BENCH0) == C1_BENCH0)
					|| (currentValueOnTable < 28 && (value & C1_BENCH1) == C1_BENCH1)
					|| (currentValueOnTable < 26 && (value & C1_AXE0) == C1_AXE0)
					|| (currentValueOnTable < 26 && (value & C1_AXE1) == C1_AXE1)
					|| (currentValueOnTable < 24 && (value & C1_PARTITION0) == C1_PARTITION0)
					|| (currentValueOnTable < 24 && (value & C1_PARTITION1) == C1_PARTITION1)
					|| (currentValueOnTable < 22 && (value & C1_LSEVEN0) == C1_LSEVEN0)
					|| (currentValueOnTable < 22 && (value & C1_LSEVEN1) == C1_LSEVEN1)
					|| (currentValueOnTable < 20 && (value & C1_LSIX0) == C1_LSIX0)
					|| (currentValueOnTable < 20 && (value & C1_LSIX1) == C1_LSIX1);
			break;
		case 11:
			canBeat = (currentValueOnTable < 9 && (value & C1_NINE0) == C1_NINE0)
					|| (currentValueOnTable < 9 && (value & C1_NINE1) == C1_NINE1)
					|| (currentValueOnTable < 8 && (value & C1_EIGHT0) == C1_EIGHT0)
					|| (currentValueOnTable < 8 && (value & C1_EIGHT1) == C1_EIGHT1)
					|| (currentValueOnTable < 7 && (value & C1_SEVEN0) == C1_SEVEN0)
					|| (currentValueOnTable < 7 && (value & C1_SEVEN1) == C1_SEVEN1)
					|| (currentValueOnTable < 5 && (value & C1_FIVE0) == C1_FIVE0)
					|| (currentValueOnTable < 5 && (value & C1_FIVE1) == C1_FIVE1)
					|| (currentValueOnTable < 6 && (value & C1_SIX) == C1_SIX)
					|| (currentValueOnTable < 3 && (value & C1_THREE) == C1_THREE);
			break;
		case 20:
			canBeat = (currentValueOnTable < 180 && (value & C2_HEAVEN_PAIR) == C2_HEAVEN_PAIR)
					|| (currentValueOnTable < 160 && (value & C2_EARTH_PAIR) == C2_EARTH_PAIR)
					|| (currentValueOnTable < 140 && (value & C2_HUMAN_PAIR) == C2_HUMAN_PAIR)
					|| (currentValueOnTable < 100 && (value & C2_HARMONY_PAIR) == C2_HARMONY_PAIR)
					|| (currentValueOnTable < 80 && (value & C2_FLOWER_PAIR) == C2_FLOWER_PAIR)
					|| (currentValueOnTable < 60 && (value & C2_DRESS_PAIR) == C2_DRESS_PAIR)
					|| (currentValueOnTable < 56 && (value & C2_BENCH_PAIR) == C2_BENCH_PAIR)
					|| (currentValueOnTable < 52 && (value & C2_AXE_PAIR) == C2_AXE_PAIR)
					|| (currentValueOnTable < 48 && (value & C2_PARTITION_PAIR) == C2_PARTITION_PAIR)
					|| (currentValueOnTable < 44 && (value & C2_LSEVEN_PAIR) == C2_LSEVEN_PAIR)
					|| (currentValueOnTable < 40 && (value & C2_LSIX_PAIR) == C2_LSIX_PAIR);
			break;
		case 21:
			canBeat = (currentValueOnTable < 18 && (value & C2_NINE_CHOP) == C2_NINE_CHOP)
					|| (currentValueOnTable < 16 && (value & C2_EIGHT_CHOP) == C2_EIGHT_CHOP)
					|| (currentValueOnTable < 14 && (value & C2_SEVEN_CHOP) == C2_SEVEN_CHOP)
					|| (currentValueOnTable < 10 && (value & C2_FIVE_CHOP) == C2_FIVE_CHOP);
			break;
		case 22:
			canBeat = (currentValueOnTable < 99 && (value & C2_HEAVENNINE00) == C2_HEAVENNINE00)
					|| (currentValueOnTable < 99 && (value & C2_HEAVENNINE01) == C2_HEAVENNINE01)
					|| (currentValueOnTable < 99 && (value & C2_HEAVENNINE10) == C2_HEAVENNINE10)
					|| (currentValueOnTable < 99 && (value & C2_HEAVENNINE11) == C2_HEAVENNINE11)
					|| (currentValueOnTable < 88 && (value & C2_EARTHEIGHT00) == C2_EARTHEIGHT00)
					|| (currentValueOnTable < 88 && (value & C2_EARTHEIGHT01) == C2_EARTHEIGHT01)
					|| (currentValueOnTable < 88 && (value & C2_EARTHEIGHT10) == C2_EARTHEIGHT10)
					|| (currentValueOnTable < 88 && (value & C2_EARTHEIGHT11) == C2_EARTHEIGHT11)
					|| (currentValueOnTable < 77 && (value & C2_HUMANSEVEN00) == C2_HUMANSEVEN00)
					|| (currentValueOnTable < 77 && (value & C2_HUMANSEVEN01) == C2_HUMANSEVEN01)
					|| (currentValueOnTable < 77 && (value & C2_HUMANSEVEN10) == C2_HUMANSEVEN10)
					|| (currentValueOnTable < 77 && (value & C2_HUMANSEVEN11) == C2_HUMANSEVEN11)
					|| (currentValueOnTable < 55 && (value & C2_HARMONYFIVE00) == C2_HARMONYFIVE00)
					|| (currentValueOnTable < 55 && (value & C2_HARMONYFIVE01) == C2_HARMONYFIVE01)
					|| (currentValueOnTable < 55 && (value & C2_HARMONYFIVE10) == C2_HARMONYFIVE10)
					|| (currentValueOnTable < 55 && (value & C2_HARMONYFIVE11) == C2_HARMONYFIVE11);
			break;
		case 30:
			canBeat = (currentValueOnTable < 189 && (value & C3_HEAVEN_PAIR_NINE0) == C3_HEAVEN_PAIR_NINE0)
					|| (currentValueOnTable < 189 && (value & C3_HEAVEN_PAIR_NINE1) == C3_HEAVEN_PAIR_NINE1)
					|| (currentValueOnTable < 168 && (value & C3_EARTH_PAIR_EIGHT0) == C3_EARTH_PAIR_EIGHT0)
					|| (currentValueOnTable < 168 && (value & C3_EARTH_PAIR_EIGHT1) == C3_EARTH_PAIR_EIGHT1)
					|| (currentValueOnTable < 147 && (value & C3_HUMAN_PAIR_SEVEN0) == C3_HUMAN_PAIR_SEVEN0)
					|| (currentValueOnTable < 147 && (value & C3_HUMAN_PAIR_SEVEN1) == C3_HUMAN_PAIR_SEVEN1)
					|| (currentValueOnTable < 105 && (value & C3_HARMONY_PAIR_FIVE0) == C3_HARMONY_PAIR_FIVE0)
					|| (currentValueOnTable < 105 && (value & C3_HARMONY_PAIR_FIVE1) == C3_HARMONY_PAIR_FIVE1);
			break;
		case 31:
			canBeat = (currentValueOnTable < 108 && (value & C3_HEAVEN0_NINE_CHOP) == C3_HEAVEN0_NINE_CHOP)
					|| (currentValueOnTable < 108 && (value & C3_HEAVEN1_NINE_CHOP) == C3_HEAVEN1_NINE_CHOP)
					|| (currentValueOnTable < 96 && (value & C3_EARTH0_EIGHT_CHOP) == C3_EARTH0_EIGHT_CHOP)
					|| (currentValueOnTable < 96 && (value & C3_EARTH1_EIGHT_CHOP) == C3_EARTH1_EIGHT_CHOP)
					|| (currentValueOnTable < 84 && (value & C3_HUMAN0_SEVEN_CHOP) == C3_HUMAN0_SEVEN_CHOP)
					|| (currentValueOnTable < 84 && (value & C3_HUMAN1_SEVEN_CHOP) == C3_HUMAN1_SEVEN_CHOP)
					|| (currentValueOnTable < 60 && (value & C3_HARMONY0_FIVE_CHOP) == C3_HARMONY0_FIVE_CHOP)
					|| (currentValueOnTable < 60 && (value & C3_HARMONY1_FIVE_CHOP) == C3_HARMONY1_FIVE_CHOP);
			break;
		case 40:
			canBeat = (currentValueOnTable < 198 && (value & C4_HEAVEN_PAIR_NINE_CHOP) == C4_HEAVEN_PAIR_NINE_CHOP)
					|| (currentValueOnTable < 176 && (value & C4_EARTH_PAIR_EIGHT_CHOP) == C4_EARTH_PAIR_EIGHT_CHOP)
					|| (currentValueOnTable < 154 && (value & C4_HUMAN_PAIR_SEVEN_CHOP) == C4_HUMAN_PAIR_SEVEN_CHOP)
					|| (currentValueOnTable < 110 && (value & C4_HARMONY_PAIR_FIVE_CHOP) == C4_HARMONY_PAIR_FIVE_CHOP);
			break;
		// Winds 23 and 24 have no case, so any follow surrenders.
		default:
			// nothing beats the other winds
			return true;
		}
		// Surrender means none of the follows that fit the wind beats the table.
		return !canBeat;
	}

	/**
	 * Thread call to leave time for the UI to display surrendered tiles
	 */
	private void bgThreadCall() {
        // Sleeps 300 ms off the UI thread, then posts a message whose handler calls proceed on the
        // main thread; each computer turn ends by starting the next one this way.
        background = new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(300);
                    handler.sendMessage(handler.obtainMessage());
                } catch (Throwable t) {
                    // just end the background thread
                }
            }
        });
        background.start();
    }

    /**
     * Play laying down and discarding tiles sound
     * 
     * @param value
     */
    private void playSound(int value) {
        // check if sound is enabled
        if (!Settings.getSound(getBaseContext())) {
            // With sound off nothing is created or played.
            return;
        }

        // 1 picks the pass sound and any other value the play sound.
        int soundID = R.raw.smack;
        switch (value) {
        case 1:
            soundID = R.raw.smack1;
            break;
        case 0:
        default:
            soundID = R.raw.smack;
        }

        // check the volume setting
        float volume = 0.9f;
        // Matched by prefix: LOW gives 0.1, NOR gives 0.5, anything else 0.9.
        if (Settings.getVolume(getBaseContext()).startsWith("LOW")) {
            volume = 0.1f;
        } else if (Settings.getVolume(getBaseContext()).startsWith("NOR")) {
            volume = 0.5f;
        }

        // A new player is created for each sound and released below.
        MediaPlayer mp = MediaPlayer.create(getBaseContext(), soundID);
        mp.setVolume(volume, volume);
        mp.start();
        try {
            // The 300 ms sleep runs on the calling thread, which is the UI thread when called from
            // proceed, and release afterwards ends playback at that point.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mp.release();
    }

    /**
     * Shown only when SOUTH wins and no achievement unlocked.
     */
    private void toastMessage() {
        Toast congratulationsMessage = Toast.makeText(this,
                R.string.congratulations, Toast.LENGTH_SHORT);
        congratulationsMessage.show();

    }

	/**
	 * Drives the game from the button: any action inside its corner highlights it, and the release
	 * advances one step.
	 */
	private View.OnTouchListener buttonClicked = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// The button's dp corner scaled to pixels, because touch coordinates are in pixels.
			if (event.getX() > ((screenWidth - 150) * scale)
					&& event.getY() > ((screenHeight - 100) * scale)) {
				// Returning true for down and move keeps the gesture coming so the release is
				// seen.
				if (event.getAction() != MotionEvent.ACTION_UP) {
					button.setHighlight(true);
					return true;
				} else {
					button.setHighlight(false);
					proceed();
					return true;
				}
			} else {
				// Touches outside the corner are not consumed.
				return false;
			}
		}
	};

    /**
     * Logs only; the client stays disconnected until the sign-in button or the next onStart calls
     * connect.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Called whenever the API client fails to connect.
        Log.d("GoogleApiClient", "onConnectionFailed() called, result: " + connectionResult);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Called whenever the API client has been connected.
        Log.d("GoogleApiClient", "onConnected() called. Sign in successful!");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Called when the client is temporarily in a disconnected state.
        Log.d("GoogleApiClient", "onConnectionSuspended() called. Trying to reconnect.");
        // Asks to connect again right after a suspension.
        mGoogleApiClient.connect();

    }

	/**
	 * Blanks both one-shot flags read in onResume; commit writes them before returning.
	 */
	void clearSharedPrefItem() {
		SharedPreferences pref = getSharedPreferences("infoHelpSharedPref", MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("infoPref", "");
		edit.commit();

		pref = getSharedPreferences("resetScoreSharedPref", MODE_PRIVATE);
		edit = pref.edit();
		edit.putString("resetScorePref", "");
		edit.commit();
	}

    @Override
    protected void onStart() {
        super.onStart();

        // Connects on every start; onStop disconnects, so the games calls check isConnected before
        // use.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Paired with the connect in onStart.
        mGoogleApiClient.disconnect();
    }
}

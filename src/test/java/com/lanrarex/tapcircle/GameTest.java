/*
 * Starts the game fresh through GameRun.startGame before each test, then checks it mostly by
 * counting log lines that the stubbed SDKs write. The @After hook resets InAppBillingService.paid,
 * which is static and would otherwise carry into later tests.
 */
package com.lanrarex.tapcircle;

import android.media.AudioManager;
import android.util.Base64;
import android.view.KeyEvent;

import com.android.vending.billing.InAppBillingService;
import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.base.SharedPrefsUtils;
import com.lanrarex.tapcircle.util.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPairGenerator;

import static com.lanrarex.tapcircle.AdShowController.ShowType.SHOW_AD;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Counts the entries under the tag whose message contains the text as a substring.
     */
    private static long logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.contains(text)).count();
    }

    /**
     * Sends a key-down event straight to onKeyDown and returns whether the game reported it as
     * handled.
     */
    private static boolean key(MainActivity game, int keyCode) {
        return game.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private ActivityController<MainActivity> controller;
    private MainActivity game;

    @Before
    public void start() throws Exception {
        controller = GameRun.startGame();
        game = controller.get();
    }

    @After
    public void unpaid() {
        InAppBillingService.paid = false;
    }

    @Test
    public void appStartsIntoTheGameScreen() {
        assertArrayEquals(new int[]{2, 1}, SharedPrefsUtils.getInterstitialAdWithOffer(game));
        assertEquals(1, logged("AdSettings", "YOUR_TEST_DEVICE_HASH"));
        assertEquals(1, logged("FreeBall", "Iab setup success"));
        assertEquals(1, logged("FreeBall", "query success"));
    }

    @Test
    public void interstitialsAndGameOffersTakeTurns() {
        // With the pair [2, 1], the show types cycle ad, ad, offer, and any three consecutive
        // calls fall on two ads and one offer, wherever the static count stands.
        for (int i = 0; i < 3; i++) {
            game.showAdChaping();
        }
        assertEquals(2, logged("InterstitialAd", "interstitial shown"));
        assertEquals(1, logged("MainSceneInterstitial", "game offer shown"));
    }

    @Test
    public void rewardReachesTheGame() {
        // The same three-call cycle applies here: two rewarded videos reach Unity, and the third
        // call shows a game offer.
        for (int i = 0; i < 3; i++) {
            game.showAdReward("7");
        }
        assertEquals(2, logged("UnityPlayer", "EventManager.seeVideoCallback(7)"));
        assertEquals(1, logged("MainSceneInterstitial", "game offer shown"));
    }

    @Test
    public void purchaseUnpaidOrUnverifiedReachesNothing() {
        // While paid is false, the billing stub answers 1, which IabResult prints as "(response:
        // 1)".
        game.shopObject("1");
        assertEquals(1, logged("FreeBall", "Unable to buy com.lanrarex.tapcircle_2keys (response: 1)"));
        InAppBillingService.paid = true;
        // The test expects the signature that the stub makes with its own generated key to fail
        // against the app's configured key.
        game.shopObject("4");
        assertEquals(1, logged("FreeBall", "Signature verification failed for com.lanrarex.tapcircle_noads"));
        game.shopObject("5");
        assertEquals(2, logged("FreeBall", "buy error"));
        // None of the failed purchases may reach the game's shopping callback.
        assertEquals(0, logged("UnityPlayer", "shoppingCallback"));
    }

    @Test
    public void signatureCheckRefusesWhatDoesNotVerify() throws Exception {
        byte[] key = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded();
        // A freshly generated key must reject a made-up signature, and a string that is not a key
        // must give false rather than throw.
        assertFalse(IabHelper.verifyPurchase(Base64.encodeToString(key, Base64.NO_WRAP), "{}", "AAAA"));
        assertFalse(IabHelper.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", "{}", "AAAA"));
    }

    @Test
    public void keysExitOrMoveTheMusicVolume() throws Exception {
        AudioManager audio = game.getSystemService(AudioManager.class);
        // Volume starts at 5 so that up gives 6 and down gives 5 again.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(key(game, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        key(game, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(key(game, KeyEvent.KEYCODE_A));
        assertFalse(game.isFinishing());
        key(game, KeyEvent.KEYCODE_BACK);
        assertTrue(game.isFinishing());
        // A second game is needed because the first one is already finishing after the back key.
        MainActivity other = GameRun.startGame().get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void lifecycleReachesVideoAndBilling() {
        controller.pause();
        assertEquals(1, logged("RewardedVideoAd", "paused"));
        controller.resume();
        // The count is 2 because setup in startGame has already resumed the activity once.
        assertEquals(2, logged("RewardedVideoAd", "resumed"));
        // Destroying the activity must dispose the billing helper.
        controller.pause().stop().destroy();
        assertEquals(1, logged("IabHelper", "Disposing."));
    }

    @Test
    public void showTypeFollowsTheConfiguredPair() {
        // Text that is not JSON makes the stub clear its settings, and the game must still show
        // ads.
        DuAdNetwork.init(game, "not json");
        assertEquals(SHOW_AD, AdShowController.getShowType(game));
        // offers of 0 or less: always ads, even with no ads set
        DuAdNetwork.init(game, "{\"interstitialAdWithOffer\": [0, 0]}");
        assertEquals(SHOW_AD, AdShowController.getShowType(game));
        // the count is static: six calls are part of the cycle ad, ad, offer
        DuAdNetwork.init(game, "{\"interstitialAdWithOffer\": [2, 1]}");
        String shown = "";
        for (int i = 0; i < 6; i++) {
            shown += AdShowController.getShowType(game) == SHOW_AD ? "a" : "o";
        }
        // Because of the static count, the six calls can start at any phase of the cycle.
        // "aaoaaoaa" contains all three six-call windows: aaoaao, aoaaoa and oaaoaa.
        assertTrue(shown, "aaoaaoaa".contains(shown));
    }
}

/*
 * Builds the screen shown after a level is won. It derives a one-to-three rating from
 * GameConfig.getDotPercent(), stores it if it beats the level's saved rating, plays sounds, shows
 * the score, saves and submits the best score. Four buttons let the player share, open the
 * leaderboard, replay or go to level selection. All data comes from GameConfig's shared static
 * fields, so they must be final before scene() is called.
 */
package com.bravatix.foodmatchcraze.scenes;

import com.bravatix.foodmatchcraze.MainActivity;
import com.bravatix.foodmatchcraze.R;
import com.bravatix.foodmatchcraze.utils.Common;
import com.bravatix.foodmatchcraze.utils.GameConfig;
import com.bravatix.foodmatchcraze.utils.GameSettings;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class GameEndScene extends CCLayer {
	
	/**
	 * Every call builds a new layer, so the rating, saving and score submission below run again
	 * each time.
	 */
	public static CCScene scene()	
	{
		CCScene scene = CCScene.node();
		GameEndScene layer = new GameEndScene();
		
		scene.addChild(layer);
		
		return scene;
	}

	GameEndScene()	
	{
		if(GameConfig.g_bADS)
		{
			// Posted with runOnUiThread so the interstitial's show() runs on Android's UI thread
			// rather than the thread building this layer.
			CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					MainActivity activity = (MainActivity)CCDirector.sharedDirector().getActivity();
					activity.interstitial.show();
				}
			});
		}
		
		CCColorLayer background = CCColorLayer.node(ccColor4B.ccc4(255, 255, 255, 255), GameSettings.G_SWIDTH, GameSettings.G_SHEIGHT);
		addChild(background);
		
		GameSettings.newSprite("game_end_panel", GameSettings.G_SWIDTH/2, GameSettings.G_SHEIGHT/2, this, 0, GameSettings.Ratio.RATIO_X);
		
		GameSettings.newLabel("Level " + GameConfig.g_nLevel, 30, GameSettings.G_SWIDTH/2, GameSettings.G_SHEIGHT/2 + GameSettings.getX(350), this, 0, GameSettings.Ratio.RATIO_X).setColor(ccColor3B.ccBLACK);
			
		GameSettings.newSprite("rating_circle", GameSettings.G_SWIDTH/2, GameSettings.G_SHEIGHT/2 + GameSettings.getX(160), this, 0, GameSettings.Ratio.RATIO_X);
		
		// Rating starts at 1 and gains a step for each threshold strictly passed: 60 percent gives
		// 2, 80 gives 3, exactly 50 stays 1.
		int rating = 1;
		float p = GameConfig.getDotPercent();
		if(p > 50)
			rating ++;
		if(p > 75)
			rating ++;
		
		// Only a better rating overwrites the stored one, so a worse replay never lowers it;
		// g_nLevel indexes g_aRating directly.
		if(GameConfig.g_aRating[GameConfig.g_nLevel] < rating){
			GameConfig.g_aRating[GameConfig.g_nLevel] = rating;
			GameConfig.saveGameInfo();
		}
		
		// rating sounds are consecutive raw resources starting at this id
		SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.star_1 + rating - 1);
		
		GameSettings.newSprite("rating" + rating, GameSettings.G_SWIDTH/2, GameSettings.G_SHEIGHT/2 + GameSettings.getX(240), this, 0, GameSettings.Ratio.RATIO_X);
		
		SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.score_increasing);
		
		GameSettings.newLabel(GameConfig.g_nScore + "", 100, GameSettings.G_SWIDTH/2, GameSettings.G_SHEIGHT/2 + GameSettings.getX(120), this, 0, GameSettings.Ratio.RATIO_X).setColor(ccColor3B.ccBLACK);
		
		GameSettings.newLabel("Stunninig Success", 30, GameSettings.G_SWIDTH/2, GameSettings.G_SHEIGHT/2 - GameSettings.getX(30), this, 0, GameSettings.Ratio.RATIO_X).setColor(ccColor3B.ccBLACK);
		
		
		// Saves again whether or not the rating improved; the score submitted next is
		// g_nBestScore, not this round's g_nScore.
		GameConfig.saveGameInfo();
		
		
		/// Submit best score
		Common.submitScore(GameConfig.g_nBestScore);
		
		// Handlers are named by string, so renaming onClickShare or the other handlers breaks the
		// buttons.
		CCMenuItemImage btnShare = GameSettings.newButton("btn_share", GameSettings.G_SWIDTH/2 + GameSettings.getX(250), GameSettings.G_SHEIGHT/2 + GameSettings.getX(360), this, "onClickShare", true, GameSettings.Ratio.RATIO_X);
				
		CCMenuItemImage btnHighScore = GameSettings.newButton("btn_highscore", GameSettings.G_SWIDTH/2, GameSettings.G_SHEIGHT/2 - GameSettings.getX(150), this, "onClickLeaderboard", true, GameSettings.Ratio.RATIO_X);
		
		CCMenuItemImage btnRestart = GameSettings.newButton("btn_restart", GameSettings.G_SWIDTH/2 - GameSettings.getX(155), GameSettings.G_SHEIGHT/2 - GameSettings.getX(320), this, "onClickRestart", true, GameSettings.Ratio.RATIO_X);
		
		CCMenuItemImage btnNext = GameSettings.newButton("btn_next", GameSettings.G_SWIDTH/2 + GameSettings.getX(155), GameSettings.G_SHEIGHT/2 - GameSettings.getX(320), this, "onClickNext", true, GameSettings.Ratio.RATIO_X);		
		
		CCMenu menu = CCMenu.menu(btnShare, btnHighScore, btnRestart, btnNext);
		// With the menu at the origin, the button positions above act as screen coordinates.
		menu.setPosition(CGPoint.ccp(0, 0));
		addChild(menu);
	}
	
	public void onClickShare(Object pSender)
	{
		GameSettings.SFX_BTN();
		
		String str = "My score is " + GameConfig.g_nScore + " on Food Match Craze. Try to beat that! Download this game: " + MainActivity.STORE_PAGE;
		Common.shareMessage(str);
	}

	public void onClickLeaderboard(Object pSender)
	{
		GameSettings.SFX_BTN();
		
		Common.showLeaderboard();
	}
	
	public void onClickRestart(Object pSender)
	{
		GameSettings.SFX_BTN();

		// With lives left the level replays at once; with none the player returns to level
		// selection.
		if(GameConfig.g_nLives > 0)
			CCDirector.sharedDirector().replaceScene(GameScene.scene());
		else
			CCDirector.sharedDirector().replaceScene(LevelScene.scene());
	}

	public void onClickNext(Object pSender)
	{
		GameSettings.SFX_BTN();

		// Sets the shared pass flag before the scene change; GameOverScene's next button reaches
		// the same scene without setting it.
		GameConfig.g_bIsPassLevel = true;
		
		CCDirector.sharedDirector().replaceScene(LevelScene.scene());
	}
}

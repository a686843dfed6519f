/*
 * Builds the screen shown after a failed level. It takes a life through GameConfig.reduceLife(),
 * shows a life bar filled to GameConfig.getLifePercent(), and offers replay or a return to level
 * selection. While fewer than five lives remain, a once-per-second scheduled callback re-reads the
 * percentage and updates the bar, stopping itself at 100. The bar field is shared by the
 * constructor and that callback, so it is created before the first call.
 */
package com.bravatix.foodmatchcraze.scenes;

import com.bravatix.foodmatchcraze.MainActivity;
import com.bravatix.foodmatchcraze.utils.GameConfig;
import com.bravatix.foodmatchcraze.utils.GameSettings;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class GameOverScene extends CCLayer {

	/**
	 * Null until the constructor creates it; setTimerCount relies on it.
	 */
	CCProgressTimer progressLife;
	
	public static CCScene scene()	
	{
		CCScene scene = CCScene.node();
		GameOverScene layer = new GameOverScene();		
		scene.addChild(layer);
		
		return scene;
	}
	
	GameOverScene()	
	{
		if(GameConfig.g_bADS)
		{
			// Runs show() on Android's UI thread, as in the won-level screen.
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
		
		GameSettings.newLabel("Level Failed", 40, GameSettings.G_SWIDTH/2, GameSettings.G_SHEIGHT/2 + GameSettings.getX(350), this, 0, GameSettings.Ratio.RATIO_X).setColor(ccColor3B.ccBLACK);
		
		GameSettings.newLabel("Cheer Up!", 30, GameSettings.G_SWIDTH/2, GameSettings.G_SHEIGHT/2 - GameSettings.getX(30), this, 0, GameSettings.Ratio.RATIO_X).setColor(ccColor3B.ccBLACK);
		
		GameSettings.newLabel("Claim Free LIFE if you need to!", 30, GameSettings.G_SWIDTH/2, GameSettings.G_SHEIGHT/2 - GameSettings.getX(130), this, 0, GameSettings.Ratio.RATIO_X);
		
		// Each construction costs one life, so building this scene twice takes two.
		GameConfig.reduceLife();
		
		GameSettings.newSprite("gray_life_bar", GameSettings.G_SWIDTH/2, GameSettings.G_SHEIGHT/2 - GameSettings.getX(185), this, 2, GameSettings.Ratio.RATIO_X).setScale(1.5f * GameSettings.G_SCALEX);
		
		// Red bar placed over the grey one at the same position, scale and z-order 2; being added
		// later, it draws on top.
		progressLife = CCProgressTimer.progress("red_life_bar.png");
		progressLife.setType(2);
		progressLife.setPercentage(GameConfig.getLifePercent());
		progressLife.setScale(1.5f * GameSettings.G_SCALEX);
		progressLife.setPosition(CGPoint.ccp(GameSettings.G_SWIDTH/2, GameSettings.G_SHEIGHT/2 - GameSettings.getX(185)));
		addChild(progressLife, 2);
			
		GameSettings.newSprite("boy-fail", GameSettings.G_SWIDTH/2, GameSettings.G_SHEIGHT/2 + GameSettings.getX(150), this, 0, GameSettings.Ratio.RATIO_X).setScale(1.f * GameSettings.G_SCALEX);
		GameSettings.newSprite("boy_hat", GameSettings.G_SWIDTH/2, GameSettings.G_SHEIGHT/2 + GameSettings.getX(150), this, 0, GameSettings.Ratio.RATIO_X).setScale(2.f * GameSettings.G_SCALEX);

		CCMenuItemImage btnRestart = GameSettings.newButton("btn_restart", GameSettings.G_SWIDTH/2 + GameSettings.getX(155), GameSettings.G_SHEIGHT/2 - GameSettings.getX(320), this, "onClickRestart", true, GameSettings.Ratio.RATIO_X);
		
		// Sits left of restart and is turned 180 degrees; it leads to level selection without
		// setting the pass flag.
		CCMenuItemImage btnNext = GameSettings.newButton("btn_next", GameSettings.G_SWIDTH/2 - GameSettings.getX(155), GameSettings.G_SHEIGHT/2 - GameSettings.getX(320), this, "onClickNext", true, GameSettings.Ratio.RATIO_X);
		
		btnNext.setRotation(180);
	
		CCMenu menu = CCMenu.menu(btnRestart, btnNext);
		menu.setPosition(CGPoint.ccp(0, 0));
		addChild(menu);
		
		// setTimerCount(0) runs once first so the bar is current before the first one-second tick;
		// at five or more lives no timer starts.
		if(GameConfig.g_nLives < 5)
		{
			setTimerCount(0);
			schedule("setTimerCount", 1);
		}		
	}
	
	public void onClickRestart(Object pSender)
	{
		GameSettings.SFX_BTN();

		// Checked after reduceLife, so a failure that used the last life goes to level selection
		// instead of a replay.
		if(GameConfig.g_nLives > 0)
			CCDirector.sharedDirector().replaceScene(GameScene.scene());
		else
			CCDirector.sharedDirector().replaceScene(LevelScene.scene());
	}

	public void onClickNext(Object pSender)
	{
		GameSettings.SFX_BTN();

		CCDirector.sharedDirector().replaceScene(LevelScene.scene());
	}
	
	public void setTimerCount(float dt)
	{
		float f = GameConfig.getLifePercent();
		progressLife.setPercentage(f);
		// Exact comparison: the timer stops only if getLifePercent() returns exactly 100.
		if(f == 100)
			unschedule("setTimerCount");
	}
}

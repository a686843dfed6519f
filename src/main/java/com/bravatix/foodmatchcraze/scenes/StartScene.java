/*
 * Builds the title screen: it starts looping background music, lays out a background, logo and two
 * characters with hats, and offers a single play button that switches to level selection.
 */
package com.bravatix.foodmatchcraze.scenes;

import com.bravatix.foodmatchcraze.MainActivity;
import com.bravatix.foodmatchcraze.R;
import com.bravatix.foodmatchcraze.utils.Common;
import com.bravatix.foodmatchcraze.utils.GameConfig;
import com.bravatix.foodmatchcraze.utils.GameSettings;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;

public class StartScene extends CCLayer  {
	
	public static CCScene scene()	
	{
		CCScene scene = CCScene.node();
		StartScene layer = new StartScene();
		
		scene.addChild(layer);
		
		return scene;
	}	

	StartScene()	
	{
		// Only when GameConfig.g_bADS is set does the constructor call into Common before building
		// the screen.
		if(GameConfig.g_bADS)
			Common.showChartboost();
		
		// The true argument makes the music loop.
		SoundEngine.sharedEngine().playSound(MainActivity.me, R.raw.music_basic, true);
		
		GameSettings.newSprite("start_bg", GameSettings.G_SWIDTH/2, GameSettings.G_SHEIGHT/2, this, 0, GameSettings.Ratio.RATIO_XY);
		GameSettings.newSprite("logo", GameSettings.getX(384), GameSettings.getY(410), this, 0, GameSettings.Ratio.RATIO_X);
		GameSettings.newSprite("boy", GameSettings.getX(300), GameSettings.getY(900), this, 0, GameSettings.Ratio.RATIO_X);
		GameSettings.newSprite("grandfather", GameSettings.getX(468), GameSettings.getY(900), this, 0, GameSettings.Ratio.RATIO_X);
		// Hats are added after the characters at the same points and z-order 0, so they draw on
		// top.
		GameSettings.newSprite("boy_hat", GameSettings.getX(300), GameSettings.getY(900), this, 0, GameSettings.Ratio.RATIO_X);
		GameSettings.newSprite("grandfather_hat", GameSettings.getX(468), GameSettings.getY(900), this, 0, GameSettings.Ratio.RATIO_X);
		
		// Scaled by RATIO_Y, unlike the sprites above that use RATIO_X, while its position comes
		// from getX and getY.
		CCMenuItemImage btnPlay = GameSettings.newButton("btn_play", GameSettings.getX(384), GameSettings.getY(512), this, "onClickPlay", true, GameSettings.Ratio.RATIO_Y);		
		
		CCMenu menu = CCMenu.menu(btnPlay);
		// With the menu at the origin, the getX/getY positions act as screen coordinates.
		menu.setPosition(CGPoint.ccp(0, 0));
		addChild(menu);
	}

	public void onClickPlay(Object pSender)
	{
		GameSettings.SFX_BTN();

		CCDirector.sharedDirector().replaceScene(LevelScene.scene());
	}
}

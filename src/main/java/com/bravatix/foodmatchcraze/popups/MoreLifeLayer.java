/*
 * Builds a popup offering to refill lives: a translucent white overlay, a panel, a lives button
 * and two labels, all laid out around screen centre with GameSettings scaling. Tapping the button
 * runs onClickBuyLife, which plays the purchase sound and hands the purchase to Common.buyOneLife;
 * the layer itself changes no game state.
 */
package com.bravatix.foodmatchcraze.popups;

import com.bravatix.foodmatchcraze.MainActivity;
import com.bravatix.foodmatchcraze.R;
import com.bravatix.foodmatchcraze.utils.Common;
import com.bravatix.foodmatchcraze.utils.GameSettings;
import com.bravatix.foodmatchcraze.utils.GameSettings.Ratio;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class MoreLifeLayer extends CCLayer{
	CCLabel labelLifeDescription;
	
	public MoreLifeLayer()
	{
		SoundEngine.sharedEngine().preloadEffect(MainActivity.me, R.raw.warning_message3);
		CCColorLayer color = CCColorLayer.node(ccColor4B.ccc4(255,255,255,100), GameSettings.G_SWIDTH, GameSettings.G_SHEIGHT);
		this.addChild(color);
		
		//add panel sprite
		GameSettings.newSprite("buy_life_bg", GameSettings.G_SWIDTH / 2.0f, GameSettings.G_SHEIGHT / 2.0f, this, 0, Ratio.RATIO_X);
		
		//add button buy one life 
		CCMenuItemImage btnLife = GameSettings.newButton("btn_lives", GameSettings.G_SWIDTH / 2.0f, GameSettings.G_SHEIGHT / 2.0f + GameSettings.getX(30), this
				, "onClickBuyLife", true, Ratio.RATIO_X);
		CCMenu menu = CCMenu.menu(btnLife);
		// Zeroing the menu position makes the button coordinates passed to newButton absolute,
		// since CCMenu otherwise starts centred on screen.
		menu.setPosition(CGPoint.ccp(0, 0));
		this.addChild(menu);
		
		
		// This title keeps the label's default colour; only the lower label is set to black.
		CCLabel label = GameSettings.newLabel("Refill Lives", 40.0f, GameSettings.G_SWIDTH / 2.0f, GameSettings.G_SHEIGHT / 2.0f + GameSettings.getX(230), this, 0, Ratio.RATIO_X);
		
		label = GameSettings.newLabel("Get Free Life", 30.0f, GameSettings.G_SWIDTH / 2.0f, GameSettings.G_SHEIGHT / 2.0f - GameSettings.getX(100), this, 0, Ratio.RATIO_X);
		label.setColor(ccColor3B.ccBLACK);
		
		
		
	}
	
	public static CCScene scene()
	{
		CCScene scene = CCScene.node();
		MoreLifeLayer layer = new MoreLifeLayer();
		scene.addChild(layer);		
		return scene;
	}
	
	//button callback
	public void onClickBuyLife(Object psender)
	{
		SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.powerup_purchase);
		Common.buyOneLife();
	}
	
}

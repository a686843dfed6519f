/*
 * Shows the reward popup for unlocking the next postcard: constructing it plays the goal sound,
 * marks the first unset entry of GameConfig.g_bAchievement as earned, and shows that entry's image
 * and title over a dark translucent overlay. Below, it redraws each dot in
 * GameConfig.g_aAchievementDots with a count label, and a share button runs onClickShare, which
 * passes a store-link message to Common.shareMessage. Because the flag is set in the constructor,
 * every new instance, including one made by scene(), advances to the next postcard.
 */
package com.bravatix.foodmatchcraze.popups;

import com.bravatix.foodmatchcraze.MainActivity;
import com.bravatix.foodmatchcraze.R;
import com.bravatix.foodmatchcraze.commons.DotSprite;
import com.bravatix.foodmatchcraze.utils.Common;
import com.bravatix.foodmatchcraze.utils.GameConfig;
import com.bravatix.foodmatchcraze.utils.GameSettings;
import com.bravatix.foodmatchcraze.utils.GameSettings.Ratio;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class NewPostCardLayer extends CCLayer {
	
	CCScene scene()
	{
		CCScene sc = CCScene.node();
		NewPostCardLayer layer = new NewPostCardLayer();
		sc.addChild(layer);
		return sc;
	}
	
	public NewPostCardLayer()
	{
		SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.goal_achieved);
		CCColorLayer color = CCColorLayer.node(ccColor4B.ccc4(0,0,0,100), GameSettings.G_SWIDTH, GameSettings.G_SHEIGHT);
		this.addChild(color);
		
		//add panel sprite
		GameSettings.newSprite("buy_life_bg", GameSettings.G_SWIDTH / 2.0f, GameSettings.G_SHEIGHT / 2.0f, this, 0, Ratio.RATIO_X);
		
		//add image 
		int nI = 0;
		// Scans for the first achievement not yet earned, leaving nI at that index; with flags
		// true, true, false, false it stops at 2 and the Sky Journey title is shown.
		for ( ; nI < GameConfig.ACHIEVEMENT_COUNT; nI++ ){
			if ( !GameConfig.g_bAchievement[nI] ) break;
		}
		GameConfig.g_bAchievement[nI] = true;
		GameSettings.newSprite("achievements_" + nI, GameSettings.G_SWIDTH / 2.0f, GameSettings.G_SHEIGHT / 2.0f + GameSettings.getX(30), this, 0, Ratio.RATIO_X).
			setScale( 1.7f * GameSettings.G_SCALEX );
		
		
		//add label mission 
		switch (nI) {
		case 0:
			GameSettings.newLabel("New Postcard - Ocean Journey", 25.0f, GameSettings.G_SWIDTH / 2.0f, GameSettings.G_SHEIGHT / 2.0f + GameSettings.getX(230), this, 0, Ratio.RATIO_X);
			break;
		case 1:
			GameSettings.newLabel("New Postcard - Ice Land Journey", 25.0f, GameSettings.G_SWIDTH / 2.0f, GameSettings.G_SHEIGHT / 2.0f + GameSettings.getX(230), this, 0, Ratio.RATIO_X);
			break;
		case 2:
			GameSettings.newLabel("New Postcard - Sky Journey", 25.0f, GameSettings.G_SWIDTH / 2.0f, GameSettings.G_SHEIGHT / 2.0f + GameSettings.getX(230), this, 0, Ratio.RATIO_X);
			break;
		case 3:
			GameSettings.newLabel("New Postcard - Star Journey", 25.0f, GameSettings.G_SWIDTH / 2.0f, GameSettings.G_SHEIGHT / 2.0f + GameSettings.getX(230), this, 0, Ratio.RATIO_X);
			break;
		default:
			break;
		}
		
		//add share button
		CCMenuItemImage btnShared = GameSettings.newButton("btn_shared", GameSettings.getX(384), GameSettings.G_SHEIGHT / 2.0f - GameSettings.getX(200)	, 
				this, "onClickShare", true, Ratio.RATIO_X);
		
		CCMenu menu = CCMenu.menu(btnShared);
		menu.setPosition(CGPoint.ccp(0,0));
		this.addChild( menu );
		
		//add achivement
		float fStart = GameSettings.G_SWIDTH / 2.0f - (GameConfig.g_aAchievementDots.size() - 1) * GameSettings.getX( 100 ) / 2.0f;
		for (int i = 0; i < GameConfig.g_aAchievementDots.size(); i++) {
			DotSprite tmp = GameConfig.g_aAchievementDots.get(i);
			// A new DotSprite is built from each stored dot's dotIndex instead of adding the
			// stored one, since a cocos2d node can have only one parent.
			DotSprite dot = new DotSprite();
			dot.setDot( tmp.dotIndex );
			dot.setPosition( CGPoint.ccp( fStart + i * GameSettings.getX(100), GameSettings.G_SHEIGHT / 2.0f + GameSettings.getX(35)) );
			this.addChild( dot, 2 );
			
			//add label to count
			GameSettings.newLabel( "0 / " + tmp.getTag(), 25.0f, fStart + i * GameSettings.getX(100), GameSettings.G_SHEIGHT / 2.0f - GameSettings.getX(15), this, 2, Ratio.RATIO_X).
				setColor(ccColor3B.ccBLACK);
			
		}
				
	}
	
	//button callback
	public void onClickShare(Object sender)
	{
		GameSettings.SFX_BTN();
		String message = "Hook Up Now! Download this game: " + MainActivity.STORE_PAGE;
		Common.shareMessage(message);
	}
	
}

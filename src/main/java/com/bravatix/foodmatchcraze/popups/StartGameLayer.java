/*
 * Shows the pre-level popup over a dark translucent overlay: the panel, the mode image, the
 * current level number and a row of target dots copied from GameConfig.g_aAchievementDots, each
 * with its tag value as a black count label. The start button runs onClickStartGame, which checks
 * the remaining lives and replaces the running scene with either the game scene or the level
 * scene.
 */
package com.bravatix.foodmatchcraze.popups;

import com.bravatix.foodmatchcraze.commons.DotSprite;
import com.bravatix.foodmatchcraze.scenes.GameScene;
import com.bravatix.foodmatchcraze.scenes.LevelScene;
import com.bravatix.foodmatchcraze.utils.GameConfig;
import com.bravatix.foodmatchcraze.utils.GameSettings;
import com.bravatix.foodmatchcraze.utils.GameSettings.Ratio;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class StartGameLayer extends CCLayer {
	
	CCScene scene()
	{
		CCScene scene = CCScene.node();
		StartGameLayer layer = new StartGameLayer();
		scene.addChild(layer);
		return scene;
	}
	
	public StartGameLayer()
	{
		CCColorLayer color = CCColorLayer.node(ccColor4B.ccc4(0,0,0,100), GameSettings.G_SWIDTH, GameSettings.G_SHEIGHT);
		this.addChild(color);
		
		//add panel
		GameSettings.newSprite("start_game_panel", GameSettings.G_SWIDTH / 2.0f, GameSettings.G_SHEIGHT / 2.0f, this, 0, Ratio.RATIO_X);
		
		//add mode game 
		GameSettings.newSprite("mode_" + 0, GameSettings.G_SWIDTH / 2.0f, GameSettings.G_SHEIGHT / 2.0f + GameSettings.getX(200), this, 0, Ratio.RATIO_X);
		
		//add label level
		CCLabel label = GameSettings.newLabel("Level " + GameConfig.g_nLevel, 40.0f, GameSettings.G_SWIDTH / 2.0f, GameSettings.G_SHEIGHT / 2.0f + GameSettings.getX(100), this, 0, Ratio.RATIO_X);
		label.setColor( ccColor3B.ccBLACK );

		//add btn start
		CCMenuItemImage btnStartGame = GameSettings.newButton("btn_start_game", GameSettings.getX(384), GameSettings.G_SHEIGHT / 2.0f - GameSettings.getX(130)	, 
				this, "onClickStartGame", true, Ratio.RATIO_X);
		
		CCMenu menu = CCMenu.menu(btnStartGame);
		menu.setPosition(CGPoint.ccp(0,0));
		this.addChild( menu );
		
		//add target
		float fStart = GameSettings.G_SWIDTH / 2.0f - (GameConfig.g_aAchievementDots.size() - 1) * GameSettings.getX( 90 ) / 2.0f;
		for (int i = 0; i < GameConfig.g_aAchievementDots.size(); i++) {
			DotSprite tmp = GameConfig.g_aAchievementDots.get(i);
			DotSprite dot = new DotSprite();
			dot.setDot( tmp.dotIndex );
			dot.setPosition( CGPoint.ccp(fStart + i * GameSettings.getX(90), GameSettings.G_SHEIGHT / 2.0f + GameSettings.getX(35)) );
			// Z-order 2 keeps the dots and their labels above the overlay and panel, which were
			// added at 0.
			this.addChild( dot, 2 );
			
			//add label to count
			GameSettings.newLabel( "" + tmp.getTag(), 25.0f, fStart + i * GameSettings.getX(90), GameSettings.G_SHEIGHT / 2.0f - GameSettings.getX(15), this, 2, Ratio.RATIO_X).
				setColor(ccColor3B.ccBLACK);
			
		}
		
	}
	
	public void onClickStartGame(Object sender)
	{
		GameSettings.SFX_BTN();
		// Unlike the end-game popup's restart, this check spends no life first; with no lives left
		// it returns to the level scene instead of starting a game.
		if (GameConfig.g_nLives > 0) 
		{
			//start game
			CCDirector.sharedDirector().replaceScene((GameScene.scene()));
		}
		else
		{
			//go to level
			CCDirector.sharedDirector().replaceScene(LevelScene.scene());
		}
	}
	
}

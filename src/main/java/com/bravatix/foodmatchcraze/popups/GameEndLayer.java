/*
 * Shows a confirmation popup warning that leaving costs a life: the constructor builds a
 * translucent white overlay, a panel and two black labels, and showButton adds the one action
 * button afterwards. Type 0 adds a restart button handled by onClickRestart, and any other value
 * adds an exit button handled by onClickExit. Both callbacks call GameConfig.reduceLife before
 * switching scenes through the shared CCDirector, so showButton must be called after construction
 * for the popup to offer any action.
 */
package com.bravatix.foodmatchcraze.popups;

import com.bravatix.foodmatchcraze.scenes.GameScene;
import com.bravatix.foodmatchcraze.scenes.LevelScene;
import com.bravatix.foodmatchcraze.utils.GameConfig;
import com.bravatix.foodmatchcraze.utils.GameSettings;
import com.bravatix.foodmatchcraze.utils.GameSettings.Ratio;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class GameEndLayer extends CCLayer {
	public GameEndLayer() {
		// Full-screen white with alpha 100 of 255, added first so it sits behind the panel and
		// labels and partly covers the scene beneath.
		CCColorLayer color = CCColorLayer.node(ccColor4B.ccc4(255,255,255,100), GameSettings.G_SWIDTH, GameSettings.G_SHEIGHT);
		this.addChild(color);
		
		//add panel sprite
		GameSettings.newSprite("target_panel", GameSettings.G_SWIDTH / 2.0f, GameSettings.G_SHEIGHT / 2.0f, this, 0, Ratio.RATIO_X);
		
		//add title label
		CCLabel label = GameSettings.newLabel("You will lose a life", 40.0f, GameSettings.G_SWIDTH / 2.0f, GameSettings.G_SHEIGHT / 2.0f + GameSettings.getX(80), this, 0, Ratio.RATIO_X);
		label.setColor(ccColor3B.ccBLACK);
		
		label = GameSettings.newLabel("Are you sure?", 40.0f, GameSettings.G_SWIDTH / 2.0f, GameSettings.G_SHEIGHT / 2.0f - GameSettings.getX(100), this, 0, Ratio.RATIO_X);
		label.setColor(ccColor3B.ccBLACK);
		
	}
	
	public static CCScene scene()
	{
		CCScene scene = CCScene.node();
		GameEndLayer layer = new GameEndLayer();
		scene.addChild(layer);
		return scene;
	}
	
	public void showButton(int nType)
	{
		if ( nType == 0 )
		{
			//restart button
			CCMenu menu = CCMenu.menu(GameSettings.newButton("btn_restart_game", GameSettings.G_SWIDTH / 2.0f, GameSettings.G_SHEIGHT / 2.0f - GameSettings.getX(10),
					this, "onClickRestart", true, Ratio.RATIO_Y));
			// CCMenu centres itself on screen by default; moving it to the origin turns the button
			// position given to newButton into an absolute screen coordinate.
			menu.setPosition(CGPoint.ccp(0, 0));
			this.addChild(menu);	
		}
		else
		{
			//exit button
			CCMenu menu = CCMenu.menu(GameSettings.newButton("btn_exit_game",GameSettings.G_SWIDTH / 2.0f, GameSettings.G_SHEIGHT / 2.0f - GameSettings.getX(10), this, "onClickExit", true, Ratio.RATIO_Y));
			menu.setPosition(CGPoint.ccp(0, 0));
			this.addChild(menu);	
		}
	}
	
	//button callback
	
	public void onClickRestart(Object sender)
	{
		GameSettings.SFX_BTN();
		GameConfig.reduceLife();
		// The life count is read after reduceLife has run, so the check sees whatever value that
		// call left: any remaining life replays the game scene, otherwise the player is sent to
		// the level scene.
		if (GameConfig.g_nLives > 0)
		{
			CCDirector.sharedDirector().replaceScene((GameScene.scene()));
		}
		else
		{
			//go to level
			CCDirector.sharedDirector().replaceScene(LevelScene.scene());
		}
	}
	
	public void onClickExit(Object sender)
	{
		GameSettings.SFX_BTN();
		GameConfig.reduceLife();
		CCDirector.sharedDirector().replaceScene(LevelScene.scene());
	}

}

/*
 * Presents the out-of-moves popup over a translucent white overlay, choosing one of two layouts by
 * GameConfig.g_nLevel and playing a matching warning sound as soon as it is constructed. On level
 * 13 it offers a single bomb button whose onClickNeedBomb asks the parent GameScene for one more
 * bomb. On every other level it offers bomb and move buttons that route purchases through Common,
 * plus a quit button that replaces the scene with GameOverScene. Each button names its handler by
 * a string given to GameSettings.newButton that matches one of the public callbacks below, so
 * renaming a callback means changing that string too.
 */
package com.bravatix.foodmatchcraze.popups;

import com.bravatix.foodmatchcraze.MainActivity;
import com.bravatix.foodmatchcraze.R;
import com.bravatix.foodmatchcraze.scenes.GameOverScene;
import com.bravatix.foodmatchcraze.scenes.GameScene;
import com.bravatix.foodmatchcraze.utils.Common;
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
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class OutOfMovesLayer extends CCLayer {
	
	/**
	 * Builds a fresh layer inside a new scene; the layer's constructor runs, so its warning sound
	 * plays as soon as this is called.
	 */
	CCScene scene()
	{
		CCScene scene = CCScene.node();
		OutOfMovesLayer layer = new OutOfMovesLayer();
		scene.addChild(layer);
		return scene;
	}
	
	public OutOfMovesLayer()
	{
		CCColorLayer color = CCColorLayer.node(ccColor4B.ccc4(255,255,255,100), GameSettings.G_SWIDTH, GameSettings.G_SHEIGHT);
		this.addChild(color);
		
		
		// Only level 13 gets the single free-bomb layout; every other level, including those below
		// 13, takes the three-button branch.
		if ( GameConfig.g_nLevel == 13 )
		{
			SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.warning_message1);
			//background
			GameSettings.newSprite("need_move_bg", GameSettings.G_SWIDTH / 2.0f, GameSettings.G_SHEIGHT / 2.0f, this, 0, Ratio.RATIO_X);
			
			//menu button need bomb
			CCMenuItemImage btnNeedBomb = GameSettings.newButton("btn_bomb", GameSettings.G_SWIDTH / 2.0f, GameSettings.G_SHEIGHT / 2.0f - GameSettings.getX(45), this, "onClickNeedBomb", true, Ratio.RATIO_X);
			
			CCMenu menu = CCMenu.menu(btnNeedBomb);
			// Setting the menu to the origin makes the item positions passed to newButton absolute
			// screen coordinates instead of offsets from the centred default.
			menu.setPosition( CGPoint.ccp(0, 0) );
			this.addChild( menu );
			
			//label
			CCLabel label = GameSettings.newLabel("Out of Moves", 40.0f, GameSettings.G_SWIDTH / 2.0f, GameSettings.G_SHEIGHT / 2.0f  + GameSettings.getX(160), this, 0, Ratio.RATIO_X);
			
			//label 
			label = GameSettings.newLabel("Need a bomb\nto remove Food", 25.0f, GameSettings.G_SWIDTH / 2.0f, GameSettings.G_SHEIGHT / 2.0f + GameSettings.getX(70), this, 0, Ratio.RATIO_X);
			label.setColor(ccColor3B.ccBLACK);
			
			label = GameSettings.newLabel("Have some on the house", 25.0f, GameSettings.G_SWIDTH / 2.0f, GameSettings.G_SHEIGHT / 2.0f - GameSettings.getX(155), this, 0, Ratio.RATIO_X);
			label.setColor( ccColor3B.ccBLACK );
			
		}
		else
		{
			SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.warning_message2);
			//add panel sprite
			GameSettings.newSprite("buy_life_bg", GameSettings.G_SWIDTH / 2.0f, GameSettings.G_SHEIGHT / 2.0f, this, 0, Ratio.RATIO_X);
			
			CCMenuItemImage btnBomb = GameSettings.newButton("btn_bomb", GameSettings.G_SWIDTH / 2.0f - GameSettings.getX(100), GameSettings.G_SHEIGHT / 2.0f + GameSettings.getX(30)
					, this, "onClickBuyBomb", true, Ratio.RATIO_X);
			
			CCMenuItemImage btnMoves = GameSettings.newButton("btn_move", GameSettings.G_SWIDTH / 2.0f + GameSettings.getX(100), GameSettings.G_SHEIGHT / 2.0f + GameSettings.getX(30)
					, this, "onClickBuyMoves", true, Ratio.RATIO_X);

			CCMenuItemImage btnCall = GameSettings.newButton("btn_call", GameSettings.G_SWIDTH / 2.0f, GameSettings.G_SHEIGHT / 2.0f - GameSettings.getX(210) 
					, this, "onClickCallItQuits", true, Ratio.RATIO_X);
			
			// One menu holds all three buttons, and zeroing its position below works as in the
			// level 13 branch.
			CCMenu menu = CCMenu.menu(btnBomb, btnMoves, btnCall);
			menu.setPosition(CGPoint.ccp(0, 0));
			
			this.addChild( menu );
			
			//label 
			
			CCLabel label = GameSettings.newLabel("Out of Moves", 40.0f, GameSettings.G_SWIDTH / 2.0f, GameSettings.G_SHEIGHT / 2.0f  + GameSettings.getX(230), this, 0, Ratio.RATIO_X);
				
			 // The claim labels sit getX(120) either side of centre, under the bomb and move
			 // buttons, which sit getX(100) either side.
			 label = GameSettings.newLabel("Claim FREE BOMB", 25.0f, GameSettings.G_SWIDTH / 2.0f - GameSettings.getX(120), GameSettings.G_SHEIGHT / 2.0f - GameSettings.getX(85), this, 0, Ratio.RATIO_X);
			label.setColor(ccColor3B.ccBLACK);
			
			label = GameSettings.newLabel("Claim FREE MOVE", 25.0f, GameSettings.G_SWIDTH / 2.0f + GameSettings.getX(120), GameSettings.G_SHEIGHT / 2.0f - GameSettings.getX(85), this, 0, Ratio.RATIO_X);
			label.setColor(ccColor3B.ccBLACK);
		}
		
		
	}
	
	public void onClickBuyBomb(Object sender)
	{
		SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.powerup_purchase);
		Common.buyOneBomb();
	}

	public void onClickBuyMoves(Object sender)
	{
		SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.powerup_purchase);
		Common.buyMoreMoves();
	}
	
	public void onClickCallItQuits(Object sender)
	{
		GameSettings.SFX_BTN();
		CCDirector.sharedDirector().replaceScene(GameOverScene.scene());
	}
	
	public void onClickNeedBomb(Object sender)
	{
		SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.powerup_purchase);
		// The cast requires this layer to have been added directly to a GameScene: any other
		// parent throws ClassCastException, and with no parent the following call throws
		// NullPointerException.
		GameScene gamescene = (GameScene)this.getParent();
		gamescene.more1Bomb();
	}
}

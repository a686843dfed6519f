/*
 * Builds a popup layer showing the level's objectives: a panel, a mode image, the move count from
 * GameConfig.g_nMoves, and a centred row of dot sprites with number labels, one for each entry in
 * GameConfig.g_aAchievementDots. All of this is read from GameConfig's shared static state when
 * the constructor runs, so that state must be set first.
 */
package com.bravatix.foodmatchcraze.popups;

import com.bravatix.foodmatchcraze.commons.DotSprite;
import com.bravatix.foodmatchcraze.utils.GameConfig;
import com.bravatix.foodmatchcraze.utils.GameSettings;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class TargetLayer extends CCLayer  {
	
	/**
	 * Returns a new scene holding a second, freshly built TargetLayer, not this instance.
	 */
	CCScene scene() 
	{		
		CCScene scene = CCScene.node();
		TargetLayer layer = new TargetLayer();		
		scene.addChild(layer);		
		return scene;
	}
	
	public TargetLayer()	
	{		
	    // Partly transparent white cover (alpha 100 of 255) over the whole screen.
	    CCColorLayer background = CCColorLayer.node(ccColor4B.ccc4(255, 255, 255, 100), GameSettings.G_SWIDTH, GameSettings.G_SHEIGHT);
		addChild(background);
		
		GameSettings.newSprite("target_panel", GameSettings.G_SWIDTH/2, GameSettings.G_SHEIGHT/2, this, 0, GameSettings.Ratio.RATIO_X);
		GameSettings.newSprite("mode_0", GameSettings.G_SWIDTH/2, GameSettings.G_SHEIGHT/2 + GameSettings.getX(160), this, 0, GameSettings.Ratio.RATIO_X);
		
		GameSettings.newLabel("Complete Objectives", 40, GameSettings.G_SWIDTH/2, GameSettings.G_SHEIGHT/2 + GameSettings.getX(70), this, 0, GameSettings.Ratio.RATIO_X).setColor(ccColor3B.ccBLACK);
		GameSettings.newLabel("in " + GameConfig.g_nMoves + " Moves", 40, GameSettings.G_SWIDTH/2, GameSettings.G_SHEIGHT/2 - GameSettings.getX(100), this, 0, GameSettings.Ratio.RATIO_X).setColor(ccColor3B.ccBLACK);
		
		
		/// Display Dots
		float topX = GameSettings.G_SWIDTH/2 - (GameConfig.g_aAchievementDots.size() - 1)/2.0f * GameSettings.getX(90);
		
		// topX is the first dot's x, chosen to centre a row spaced getX(90) apart: with 3 dots it
		// is the centre minus one spacing, giving dots at centre - 90, centre and centre + 90 in
		// scaled units.
		for(int i=0; i<GameConfig.g_aAchievementDots.size(); i++)
		{
			DotSprite tmp = GameConfig.g_aAchievementDots.get(i);
			// A fresh sprite copying dotIndex is added, so the shared list's own sprites are never
			// attached to this layer.
			DotSprite dot = new DotSprite();
			dot.setDot(tmp.dotIndex);
			dot.setPosition(CGPoint.ccp(i * GameSettings.getX(90) + topX, GameSettings.G_SHEIGHT/2 + GameSettings.getX(5)));
			addChild(dot, 2);
			
			// The label shows the source dot's tag as text, centred under its dot.
			GameSettings.newLabel("" + tmp.getTag(), 25, i * GameSettings.getX(90) + topX, GameSettings.G_SHEIGHT/2 - GameSettings.getX(45), this, 2, GameSettings.Ratio.RATIO_X).setColor(ccColor3B.ccBLACK);
		}
	}	
}

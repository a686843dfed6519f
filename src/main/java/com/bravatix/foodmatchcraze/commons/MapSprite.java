/*
 * Builds one board tile from a code. Negative codes and 1 give a flipped or plain ramp tile, 2 a
 * hidden tile, and 3 to 5 an ice tile. Any other code gives a blank tile texture chosen by the
 * code modulo 100. For ice tiles mapIndex counts the remaining hits, and breakIce lowers it,
 * swapping crack overlays and playing sounds until the ice disappears.
 */
package com.bravatix.foodmatchcraze.commons;

import com.bravatix.foodmatchcraze.MainActivity;
import com.bravatix.foodmatchcraze.R;
import com.bravatix.foodmatchcraze.utils.GameSettings;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;

public class MapSprite extends CCSprite {

	public int mapIndex;    	
    public MapSprite(int index)
{
    super("rampTileOuter.png");
    mapIndex = index;
	switch (mapIndex)
	{
	// -1 keeps the unflipped ramp texture.
	case -1:
		break;
	case -2:
        setFlipY(true);
		break;
	case -3:
        setFlipX(true);
        setFlipY(true);
		break;
	case 1:
		setFlipX(true);
		break;
	case 2:
		setVisible(false);
		break;
	case 3:
        setTexture(CCTextureCache.sharedTextureCache().addImage("iceColor.png"));
		break;
	case 4:
        setTexture(CCTextureCache.sharedTextureCache().addImage("iceColor.png"));
		break;
	case 5:
        setTexture(CCTextureCache.sharedTextureCache().addImage("iceColor.png"));
		break;
	default:
        // For example, 107 loads blank7.png; mapIndex becomes 0, so breakIce leaves the tile
        // alone.
        setTexture(CCTextureCache.sharedTextureCache().addImage(String.format("blank%d.png", index%100)));
		mapIndex = 0;
		break;
	}
	setScale(GameSettings.G_SCALEX);
}
    
    
    
    
    /**
     * Each call on ice removes one hit: 5 goes to 4 with crack A, 4 goes to 3 with crack B, and 3
     * goes to 2, which hides the tile and returns true; at 2 or below nothing changes.
     */
    public boolean breakIce(){
    	boolean ice = false;
    	if (mapIndex > 2)
		{ --mapIndex;
		  // Clearing children first means only the latest crack overlay is shown.
		  removeAllChildren(true);
		  switch (mapIndex)
		  { case 3:
            SoundEngine.sharedEngine().playEffect( MainActivity.me, R.raw.ice_shatter_pick);
            CCSprite crackB = CCSprite.sprite("iceTileCrackB.png");
            crackB.setPosition(CGPoint.ccp(39.0f, 39.0f));
            addChild(crackB);
			  break;
		  case 2:
            SoundEngine.sharedEngine().playEffect( MainActivity.me, R.raw.ice_crack_pick);
            setVisible(false);
            ice = true;
            break;
		  case 4:
            SoundEngine.sharedEngine().playEffect( MainActivity.me, R.raw.ice_shatter_pick);
            CCSprite crackA = CCSprite.sprite("iceTileCrackA.png");
            crackA.setPosition(CGPoint.ccp(39.0f, 39.0f));
            addChild(crackA);
			  break;
		  default: break;
		  }
		}

    	return ice;
    }

}

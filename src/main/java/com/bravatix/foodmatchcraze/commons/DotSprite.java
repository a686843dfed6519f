/*
 * Represents one board dot as a sprite whose look, effects and sounds follow its DotType. setDot
 * resets the flags and picks a texture, tint or looping animation for the type. Callers then queue
 * actions with addActions and play them as one sequence with runMove, which empties the queue.
 * selectedDot shows a short tinted pulse child. removeDot plays a sound and shrinks the dot, which
 * then detaches itself through removeFromParent.
 */
package com.bravatix.foodmatchcraze.commons;

import com.bravatix.foodmatchcraze.MainActivity;
import com.bravatix.foodmatchcraze.R;
import com.bravatix.foodmatchcraze.utils.GameConfig;
import com.bravatix.foodmatchcraze.utils.GameSettings;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class DotSprite extends CCSprite {
	public enum DotType {DOT_NONE, DOT_BLUE, DOT_RED, DOT_YELLOW, DOT_GREEN, DOT_PINK, DOT_CYAN, DOT_ANCHOR, DOT_BOMB, DOT_ICE, DOT_FIRE};
	static public float DOT_STEP =  GameSettings.DISX(85);
	/**
	 * Seconds that runMove gives the closing bounce.
	 */
	static public float DOT_MOVE_TIME = 0.08f; 
	public DotSprite() 
	{
		// Starts from dot.png; setDot swaps the texture later and reapplies the G_SCALEX scale set
		// here for most types.
		super("dot.png");
        setScale(GameSettings.G_SCALEX);
		// The pending action queue must exist before addActions or runMove is called.
		m_aActions = new ArrayList<CCFiniteTimeAction>();
	} // DotSprite

	public DotSprite(DotType index) 
	{
		// Delegates to the default constructor so the queue is created; only dotIndex is stored,
		// so the texture stays dot.png until setDot runs.
		this();		
		dotIndex = index;
	}

	public void setDot(DotType index)
	{	isNewDot = isRemoveDot = isMoved = false;
		dotIndex = index;
		setVisible(true);
		setColor(ccColor3B.ccWHITE);
		switch (dotIndex)
		{ case DOT_BLUE:
			setTexture(CCTextureCache.sharedTextureCache().addImage("dot-blue.png")); 
			setScale(GameSettings.G_SCALEX);
			break;
		  case DOT_RED:
            setTexture(CCTextureCache.sharedTextureCache().addImage("dot-red.png"));
            setScale(GameSettings.G_SCALEX);
			break;
		  case DOT_YELLOW:
      		setTexture(CCTextureCache.sharedTextureCache().addImage("dot-yellow.png"));
      		setScale(GameSettings.G_SCALEX);
			break;
		  case DOT_GREEN:
      		setTexture(CCTextureCache.sharedTextureCache().addImage("dot-dark-green.png"));
      		setScale(GameSettings.G_SCALEX);
			break;
		  case DOT_PINK:
            setTexture(CCTextureCache.sharedTextureCache().addImage("dot-purple.png"));
            setScale(GameSettings.G_SCALEX);
			break;
		  case DOT_CYAN:
            setTexture(CCTextureCache.sharedTextureCache().addImage("dot-dark-blue.png"));
            setScale(GameSettings.G_SCALEX);
			break;
		  case DOT_ANCHOR:
            setTexture(CCTextureCache.sharedTextureCache().addImage("dot-black.png"));
            setScale(GameSettings.G_SCALEX);
            // Layers the anchor image at the dot's centre point (39, 39), with this dot passed as
            // the owner.
            GameSettings.newSprite("anchor", 39.0f, 39.0f, this, 0, GameSettings.Ratio.RATIO_X).setScale(1.0f);
			break;
		  case DOT_BOMB:
            // A bomb keeps its current texture, greyed, and gets a black pulsing child looping 23
            // frames at 0.025 s each, about 0.575 s per loop.
            setColor(ccColor3B.ccGRAY);
            CCSprite bomb = CCSprite.sprite("bombPulse_00.png");
            addChild(bomb);
            bomb.setPosition(CGPoint.ccp(39.0f, 39.0f));
            CCAnimation pulse = CCAnimation.animation("Bomb", 0.025f);
            for(int i = 0; i < 23; i++)
            	pulse.addFrame(String.format("bombPulse_%02d.png", i));
            bomb.runAction(CCRepeatForever.action(CCAnimate.action(pulse)));
            bomb.setColor(ccColor3B.ccBLACK);
			break;
		  case DOT_ICE:
            setTexture(CCTextureCache.sharedTextureCache().addImage("dot_glass.png"));
            setScale(GameSettings.G_SCALEX);
			break;
		  case DOT_FIRE:
            // Fire keeps the current texture and scale and loops 28 frames at 0.025 s, 0.7 s per
            // cycle, on the dot itself.
            CCAnimation anim = CCAnimation.animation("Fire", 0.025f);
            for(int i = 0; i < 28; i++)
              anim.addFrame(String.format("FireDot_%02d.png", i));
            runAction(CCRepeatForever.action(CCAnimate.action(anim)));
			break;
		  default:
			// DOT_NONE lands here: the dot is hidden and tinted black.
			setColor(ccColor3B.ccBLACK);
			setVisible(false);
		}
	} // setDot
	
	public void setColRow(int col, int row)
	{
		dotCol = col; dotRow = row;
	}

	// move actions are tagged 10, other actions 100
	public void addActions(CCFiniteTimeAction action, boolean move)
	{ action.setTag(move ? 10 : 100);
	  // OR-ing keeps isMoved true once any move action has been queued, until runMove resets it.
	  isMoved |= move;
	  m_aActions.add(action);
	}

	public void runMove()
	{ int num = m_aActions.size();
	  if (num > 0)
	  { if (isMoved)
	    { // drop trailing non-move actions, then finish with a small bounce
	      // With the queue [move, move, other], the loop removes the trailing other and stops at
	      // the second move; a non-move that comes before a move is kept.
	      for (int i = num - 1; i >= 0; --i)
	    	if (m_aActions.get(i).getTag() == 10)
	    		break;
	    	else m_aActions.remove(i);
	      // The bounce is a zero-offset jump of height GameSettings.getX(30), one hop over
	      // DOT_MOVE_TIME, eased with rate 2.
	      m_aActions.add(CCEaseIn.action(CCJumpBy.action(DOT_MOVE_TIME, CGPoint.ccp(0, 0), GameSettings.getX(30), 1), 2));      
	    }
		// All queued actions run one after another as a single action built by
		// GameSettings.CCSequenceActions.
		runAction(GameSettings.CCSequenceActions(m_aActions));
	  } // if
	  // Reset even when the queue was empty, so the next batch starts clean.
	  isMoved = false;
	  m_aActions.clear();
	}
	
	/**
	 * Callback for CCCallFuncN; pSender is the node that ran the sequence, which is detached with
	 * cleanup.
	 */
	public void removeFromParent(Object pSender){
		((CCNode)pSender).removeFromParentAndCleanup(true);
	}
	
	public void selectedDot(){
		// Removing the old pulse tagged 1000 first keeps repeated selections from stacking
		// overlays.
		removeChildByTag(1000, true);
		
		CCSprite sp = CCSprite.sprite("dot.png");
		addChild(sp,0,1000);
		sp.setPosition(CGPoint.ccp(39.0f, 39.0f));
		CCScaleTo scale1 = CCScaleTo.action(0.4f, 2.5f);
		CCScaleTo scale2 = CCScaleTo.action(0.3f, 1.0f);
		CCCallFuncN removeSelf = CCCallFuncN.action(this, "removeFromParent");
		// Grows to 2.5x in 0.4 s, shrinks back to 1x in 0.3 s, then removes itself, so the pulse
		// lasts 0.7 s.
		sp.runAction(CCSequence.actions(scale1,scale2,removeSelf));
		
		sp.setOpacity(100);
		// Types with no case here (bomb, ice, fire, none) keep an untinted pulse at opacity 100.
		switch (dotIndex)
		{ case DOT_BLUE:
			sp.setColor(ccColor3B.ccc3(112, 142, 197));
			break;
		  case DOT_RED:
			  sp.setColor(ccColor3B.ccc3(243, 92, 95));
			  break;
		  case DOT_YELLOW:
			  sp.setColor(ccColor3B.ccc3(255, 205, 104));
			  break;
		  case DOT_GREEN:
			  sp.setColor(ccColor3B.ccc3(114, 185, 152));
			  break;
		  case DOT_PINK:
			  sp.setColor(ccColor3B.ccc3(171, 94, 124));
			  break;
		  case DOT_CYAN:
			  sp.setColor(ccColor3B.ccc3(114, 183, 202));
			  break;
		  case DOT_ANCHOR:
			  sp.setColor(ccColor3B.ccBLACK);
			  // The anchor rides on the pulse, so it goes when the pulse does.
			  GameSettings.newSprite("anchor", 39.0f, 39.0f, sp, 0, GameSettings.Ratio.RATIO_X).setScale(1.0f);
			  break;
		}
	}
	
	public void removeDot()
	{
		switch (dotIndex)
		{
		  case DOT_BOMB:
			if(GameConfig.g_bSFX)
			SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.bomb_beanstalk);
			break;
		  // Each dot plays one sound, and only while SFX is on.
		  case DOT_ANCHOR:
			if(GameConfig.g_bSFX)
			SoundEngine.sharedEngine().playEffect( MainActivity.me, R.raw.anchor_splash);
			break;
		  default:
			  if(GameConfig.g_bSFX)
			  SoundEngine.sharedEngine().playEffect( MainActivity.me, R.raw.bomb_beanstalk);
		}
		// Shrinks to 1% in 0.1 s, then the dot detaches itself through removeFromParent with
		// itself as sender.
		CCScaleTo scale = CCScaleTo.action(0.1f, 0.01f);
		CCCallFuncN removeSelf = CCCallFuncN.action(this, "removeFromParent");
		runAction(CCSequence.actions(scale,removeSelf));
	}	
	
    public  DotType dotIndex;
    /**
     * Filled by addActions and emptied by runMove.
     */
    private ArrayList<CCFiniteTimeAction> m_aActions;
    public int dotCol, dotRow;
    /**
     * setDot clears all three; only isMoved is set within this class.
     */
    public boolean isNewDot, isRemoveDot, isMoved;
};

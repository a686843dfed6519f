/*
 * Runs one level of a dot-linking game as a cocos2d layer. The constructor builds the score
 * display, a settings panel that is shown by sliding the whole layer left, and a targets popup;
 * the first touch closes the popup and builds the board from the GameConfig grids. Dragging fills
 * m_aOrbit with a chain of adjacent same-coloured dots, which draw renders as lines. On release,
 * removeColorDot and cleanDots remove, drop and refill dots, then removeAnchorDot charges a move
 * and chooses between winning, running out of moves and shuffling. Each step shares the m_aDots
 * and m_aMap grids, indexed [column][row].
 */
package com.bravatix.foodmatchcraze.scenes;

import android.view.MotionEvent;

import com.bravatix.foodmatchcraze.MainActivity;
import com.bravatix.foodmatchcraze.R;
import com.bravatix.foodmatchcraze.commons.DotSprite;
import com.bravatix.foodmatchcraze.commons.DotSprite.DotType;
import com.bravatix.foodmatchcraze.commons.MapSprite;
import com.bravatix.foodmatchcraze.popups.GameEndLayer;
import com.bravatix.foodmatchcraze.popups.OutOfMovesLayer;
import com.bravatix.foodmatchcraze.popups.TargetLayer;
import com.bravatix.foodmatchcraze.utils.Common;
import com.bravatix.foodmatchcraze.utils.GameConfig;
import com.bravatix.foodmatchcraze.utils.GameSettings;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCDrawingPrimitives;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class GameScene extends CCLayer {
	/**
	 * READY lasts until the targets popup is dismissed, PAUSE while a restart or map confirmation
	 * is shown, and OVER once isGameOver finds every target met.
	 */
	enum GameStatus
	{
		GAME_READY,
		GAME_PLAY,
		GAME_PAUSE,
		GAME_OVER,
	};
	
	/**
	 * Last touch point in GL coordinates; draw uses it as the loose end of the line while the
	 * chain is still open.
	 */
	CGPoint curPos;
	/**
	 * startR, startG and startB hold the chain line colour, chosen in ccTouchesBegan from the type
	 * of the first dot.
	 */
	int startB;
	int startG;
	int startR;

	/**
	 * Both grids have room for 10 columns and 20 rows, but only the first g_nDotCols by g_nDotRows
	 * cells are used. Row 0 is the lowest row on screen. New dots enter at row g_nDotRows-1 and
	 * fall toward row 0.
	 */
	DotSprite m_aDots[][] = new DotSprite[10][20];
	/**
	 * A tile's mapIndex decides what a cell allows: above 1 it holds a dot that findDot can pick;
	 * 1 and -1 let cleanDots slide a dot in diagonally from the neighbouring column.
	 */
	MapSprite m_aMap[][] = new MapSprite[10][20];
	/**
	 * Dots in the order the finger reached them. A dot that appears twice means a closed loop.
	 * removeAnchorDot also uses this list to pass anchors to removeColorDot.
	 */
	ArrayList<DotSprite> m_aOrbit = new ArrayList<DotSprite>();

	/**
	 * These three arrays follow the order of GameConfig.g_aAchievementDots, up to six targets.
	 * Each target's required count is read from its getTag().
	 */
	CCLabel m_labelAchievement[] = new CCLabel[6];
	DotSprite m_dotAchievement[] = new DotSprite[6];
	int m_nDotCount[] = new int[6];
	CCLabel m_labelScore;
	CCLabel m_labelMove;
	CCProgressTimer progress;
	/**
	 * Moves left. It starts at GameConfig.g_nMoves, and reduceMoveCount never lets it drop below
	 * zero.
	 */
	int m_nDotMoveCount;

	GameStatus m_gameStatus;
	/**
	 * The popup currently on screen, or null when none is shown.
	 */
	CCNode m_dialog;
	/**
	 * Number of bought bombs waiting to be placed. While it is above zero, the next dot tapped
	 * turns into a bomb.
	 */
	int isSelectedBomb;
	/**
	 * True while the chain can still grow. It becomes false when a loop closes or the finger
	 * lifts, which also stops draw's trailing segment.
	 */
	boolean isMove;
	CCMenu menuGame;

	GameScene()
	{
		// Music is chosen by level range, checked from the lowest threshold up; a level above
		// LEVEL_FIRE starts no music.
		if(GameConfig.g_nLevel<=GameConfig.LEVEL_HOME)
		{
			SoundEngine.sharedEngine().playSound(MainActivity.me, R.raw.music_theme, true);
		}
		else if(GameConfig.g_nLevel<=GameConfig.LEVEL_SEA)
		{
			SoundEngine.sharedEngine().playSound(MainActivity.me, R.raw.music_underwater, true);
		}
		else if(GameConfig.g_nLevel<=GameConfig.LEVEL_ICE)
		{
			SoundEngine.sharedEngine().playSound(MainActivity.me, R.raw.music_ice_fortress, true);
		}
		else if(GameConfig.g_nLevel<=GameConfig.LEVEL_FIRE)
		{
			SoundEngine.sharedEngine().playSound(MainActivity.me, R.raw.music_forest_fire, true);
		}

		m_nDotMoveCount = GameConfig.g_nMoves;
		// Centres the grid on screen. For example, with 6 columns startX is half the width minus
		// 2.5 steps, so columns 0 and 5 sit the same distance either side of the centre.
		startX = GameSettings.G_SWIDTH/2.0f - (GameConfig.g_nDotCols-1)*DotSprite.DOT_STEP/2.0f;
		startY = GameSettings.G_SHEIGHT/2.0f - (GameConfig.g_nDotRows-1)*DotSprite.DOT_STEP/2.0f;
		
		// add background
		CCColorLayer background = CCColorLayer.node(ccColor4B.ccc4 (255, 255, 255, 255), GameSettings.G_SWIDTH, GameSettings.G_SHEIGHT); 
		addChild(background, -1);
		
		// add bottom
		CCSprite bottom = GameSettings.newSprite("game_bottom", 0, 0, this, 2, GameSettings.Ratio.RATIO_X);
		bottom.setAnchorPoint(CGPoint.ccp(0,0));
		
		// add top panel
		CCSprite top = GameSettings.newSprite("level_panel", 0, GameSettings.G_SHEIGHT, this, 2, GameSettings.Ratio.RATIO_X);
		top.setAnchorPoint(CGPoint.ccp(0,1));
		
		CCMenuItemImage btnMoves = GameSettings.newButton("btn_life", GameSettings.getX(50), GameSettings.G_SHEIGHT-GameSettings.getX(50), this, "onClickMoves", true, GameSettings.Ratio.RATIO_X);
		CCMenuItemImage btnSettings = GameSettings.newButton("btn_settings", GameSettings.G_SWIDTH-GameSettings.getX(50), GameSettings.G_SHEIGHT-GameSettings.getX(50), this, "onClickSettings", true, GameSettings.Ratio.RATIO_X);

		menuGame = CCMenu.menu(btnMoves, btnSettings);
		menuGame.setPosition(CGPoint.ccp(0,0));
		addChild(menuGame, 2);

		m_labelMove = GameSettings.newLabel(String.format("%d", GameConfig.g_nMoves), 40, GameSettings.getX(50), GameSettings.G_SHEIGHT-GameSettings.getX(40), this , 2, GameSettings.Ratio.RATIO_X);
		m_labelMove.setColor(ccColor3B.ccBLACK);
		CCLabel label = GameSettings.newLabel("MOVES", 20, GameSettings.getX(50), GameSettings.G_SHEIGHT-GameSettings.getX(75), this, 2, GameSettings.Ratio.RATIO_X);
		label.setColor(ccColor3B.ccBLACK);

		// Spaces the targets getX(120) apart, centred on the screen. With 3 targets, topX is half
		// the width minus one spacing, so the icons sit at minus one, zero and plus one spacing
		// from the middle.
		float topX = GameSettings.G_SWIDTH/2.0f-(GameConfig.g_aAchievementDots.size()-1)/2.0f*GameSettings.getX(120);
		for(int i=0;i<GameConfig.g_aAchievementDots.size();i++)
		{
			m_nDotCount[i] = 0;
			DotSprite tmp = GameConfig.g_aAchievementDots.get(i);
			m_dotAchievement[i] = new DotSprite();
			m_dotAchievement[i].setDot(tmp.dotIndex);
			m_dotAchievement[i].setPosition(CGPoint.ccp(i*GameSettings.getX(120)+topX, GameSettings.G_SHEIGHT-GameSettings.getX(40)));
			addChild(m_dotAchievement[i], 2);

			m_labelAchievement[i] = GameSettings.newLabel(String.format("0 / %d", tmp.getTag()), 25, i*GameSettings.getX(120)+topX, GameSettings.G_SHEIGHT-GameSettings.getX(80), this, 2, GameSettings.Ratio.RATIO_X);
			m_labelAchievement[i].setColor(ccColor3B.ccBLACK);
		}

		GameSettings.newSprite("progress_board", GameSettings.G_SWIDTH/2.0f, GameSettings.getX(30), this, 2, GameSettings.Ratio.RATIO_X);
		progress = CCProgressTimer.progress("progress_point.png");
		progress.setType(2);
		progress.setPercentage(0);
		progress.setScale(GameSettings.G_SCALEX);
		progress.setPosition(CGPoint.ccp(GameSettings.G_SWIDTH/2.0f, GameSettings.getX(30)));
		addChild (progress, 2);

		GameConfig.g_nScore = 0;
		m_labelScore = GameSettings.newLabel("0", 50, GameSettings.G_SWIDTH/2.0f, GameSettings.getX(80), this, 2, GameSettings.Ratio.RATIO_X);
		m_labelScore.setColor(ccColor3B.ccBLACK);

		// The settings panel and its buttons sit at x near getX(1102). onClickSettings shifts the
		// whole layer by getX(-668) to bring them into view.
		GameSettings.newSprite("settings_panel", GameSettings.getX(1102), GameSettings.G_SHEIGHT/2.0f, this, 0, GameSettings.Ratio.RATIO_XY);
		
		CCMenuItemImage btnLeaderboard = GameSettings.newButton("btn_highscore", GameSettings.getX(1102), GameSettings.getY(220), this, "onClickLeaderboard", true, GameSettings.Ratio.RATIO_Y);
		CCMenuItemImage btnRestart = GameSettings.newButton("btn_restarts", GameSettings.getX(1102), GameSettings.getY(320), this, "onClickRestart", true, GameSettings.Ratio.RATIO_Y);
		CCMenuItemImage btnMap = GameSettings.newButton("btn_exit_map", GameSettings.getX(1102), GameSettings.getY(420), this, "onClickMap", true, GameSettings.Ratio.RATIO_Y);
		CCMenuItemImage btnMoreApps = GameSettings.newButton("btn_more_apps", GameSettings.getX(1102), GameSettings.getY(520), this, "onClickMoreApps", true, GameSettings.Ratio.RATIO_Y);
		CCMenuItemImage btnMoreGames = GameSettings.newButton("btn_more_games", GameSettings.getX(1102), GameSettings.getY(620), this, "onClickMoreGames", true, GameSettings.Ratio.RATIO_Y);
		CCMenuItemImage btnShare = GameSettings.newButton("btn_share_1", GameSettings.getX(1192), GameSettings.getY(720), this, "onClickShare", true, GameSettings.Ratio.RATIO_Y);
		CCMenuItemImage btnRate = GameSettings.newButton("btn_rate", GameSettings.getX(992), GameSettings.getY(720), this, "onClickRate", true, GameSettings.Ratio.RATIO_Y);
		
		CCMenuItemToggle btnSFX = GameSettings.newToggleButton("check", GameSettings.getX(992), GameSettings.getY(800), this, "onClickSFX", true, GameSettings.Ratio.RATIO_X);
		// Toggle index 0 stands for "on" and index 1 for "off", both here and for the music
		// toggle.
		btnSFX.setSelectedIndex(GameConfig.g_bSFX?0:1);

		CCMenuItemToggle btnMusic = GameSettings.newToggleButton("check", GameSettings.getX(1192), GameSettings.getY(800), this, "onClickMusic", true, GameSettings.Ratio.RATIO_X);
		btnMusic.setSelectedIndex(GameConfig.g_bMusic?0:1);

		CCMenu menuSettings = CCMenu.menu(btnLeaderboard, btnRestart, btnMap, btnMoreApps, btnMoreGames, btnShare, btnRate, btnSFX, btnMusic);
		menuSettings.setPosition(CGPoint.ccp(0,0));
		addChild(menuSettings);


		label = GameSettings.newLabel("Sound", 25, GameSettings.getX(992), GameSettings.getY(850), this, 0, GameSettings.Ratio.RATIO_X);
		label = GameSettings.newLabel("Music", 25, GameSettings.getX(1192), GameSettings.getY(850), this, 0, GameSettings.Ratio.RATIO_X);


		// The board is not built here. ccTouchesBegan calls createMap once the first touch closes
		// this popup.
		m_gameStatus = GameStatus.GAME_READY;
		m_dialog = new TargetLayer(); // create Ready Popup
		addChild(m_dialog, 10);
		isSelectedBomb = 0;
		isMove = false;

		m_aOrbit = new ArrayList<DotSprite>();
		this.setIsTouchEnabled(true);

		// Thirteen frames at 0.05 s each last 0.65 s, the same delay removeBombDot waits before
		// clearing a blast.
		animationBomb = CCAnimation.animation("Bomb1", 0.05f);
		for(int i=0;i<13;i++)
		{
			animationBomb.addFrame(String.format("LaserShot_%02d.png", i));
		}
	}


	/**
	 * Builds a scene holding a new GameScene. The banner request runs through runOnUiThread
	 * because cocos2d calls this off Android's UI thread.
	 */
	public static CCScene scene()
	{
		CCScene scene = CCScene.node();

		GameScene layer = new GameScene();

		scene.addChild(layer);
		
		// Banner Ad
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
	        public void run()
	        {
	            MainActivity activity = (MainActivity) CCDirector.sharedDirector().getActivity();
	            activity.setupBannerAd();
	        }
	    });
		
		return scene;
	}
	
	/**
	 * Asks for the banner again each time the layer comes on screen, and onExit removes it. Both
	 * calls run on the UI thread.
	 */
	@Override
	public void onEnter()
	{
		// Banner Ad
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
	        public void run()
	        {
	            MainActivity activity = (MainActivity) CCDirector.sharedDirector().getActivity();
	            activity.setupBannerAd();
	        }
	    });
		super.onEnter();
		
	}
	
	@Override
	public void onExit()
	{
		// Banner Ad
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
	        public void run()
	        {
	            MainActivity activity = (MainActivity) CCDirector.sharedDirector().getActivity();
	            activity.removeBanner();
	        }
	    });
		super.onExit();
	}

	public void onClickMoves(Object pSender)
	{
		GameSettings.SFX_BTN();
	}

	/**
	 * Opens or closes the panel depending on where the layer sits: if it has been shifted left, it
	 * slides back to 0; otherwise it slides to getX(-668).
	 */
	public void onClickSettings(Object pSender)
	{
		GameSettings.SFX_BTN();
		if(getPosition().x<0){
			runAction(CCMoveTo.action(0.5f, CGPoint.ccp(0, 0)));
		}
		else{
			runAction(CCMoveTo.action(0.5f, CGPoint.ccp(GameSettings.getX(-668), 0)));
		}
	}

	public void onClickLeaderboard(Object pSender)
	{
		GameSettings.SFX_BTN();
		Common.showLeaderboard();
	}

	/**
	 * Restart and map both pause the game behind a confirm popup, in place of any popup still open.
	 * The next touch on the board dismisses the popup and resumes play, dropping the board first
	 * when the targets popup was still up.
	 */
	public void onClickRestart(Object pSender)
	{
		GameSettings.SFX_BTN();
		// Slides the settings panel shut before the popup opens. The paused state makes the next
		// board touch close the popup.
		runAction(CCMoveTo.action(0.5f, CGPoint.ccp(0, 0)));
		m_gameStatus = GameStatus.GAME_PAUSE;
		if(m_dialog!=null) m_dialog.removeFromParentAndCleanup(true);
		m_dialog = new GameEndLayer();
		((GameEndLayer)m_dialog).showButton(0);
		menuGame.setIsTouchEnabled(false);
		addChild(m_dialog, 10);
	}

	public void onClickMap(Object pSender)
	{
		GameSettings.SFX_BTN();
		runAction(CCMoveTo.action(0.5f, CGPoint.ccp(0, 0)));
		m_gameStatus = GameStatus.GAME_PAUSE;
		if(m_dialog!=null) m_dialog.removeFromParentAndCleanup(true);
		m_dialog = new GameEndLayer();
		((GameEndLayer)m_dialog).showButton(1);
		menuGame.setIsTouchEnabled(false);
		addChild(m_dialog, 10);
	}

	public void onClickMoreApps(Object pSender)
	{
		GameSettings.SFX_BTN();
		MainActivity.me.showMoreApps();
	}

	public void onClickMoreGames(Object pSender)
	{
		GameSettings.SFX_BTN();
		MainActivity.me.showMoreGames();
	}

	public void onClickShare(Object pSender)
	{
		GameSettings.SFX_BTN();
		String str = "Hook Up Now! Download this game: " + MainActivity.STORE_PAGE;
		Common.shareMessage(str);
	}
	
	public void onClickRate(Object pSender)
	{
		GameSettings.SFX_BTN();
		MainActivity.me.showRateApp();
	}

	public void onClickSFX(Object pSender)
	{
		GameSettings.SFX_BTN();
		// Flips the saved flag and sets the effects volume to match, 1 or 0. The new setting is
		// written to storage right away.
		GameConfig.g_bSFX = !GameConfig.g_bSFX;
		if(GameConfig.g_bSFX)
		{
			SoundEngine.sharedEngine().setEffectsVolume(1);
		}
		else
		{
			SoundEngine.sharedEngine().setEffectsVolume(0);
		}

		GameConfig.saveGameInfo();
	}

	public void onClickMusic(Object pSender)
	{
		GameSettings.SFX_BTN();
		GameConfig.g_bMusic = !GameConfig.g_bMusic;
		if(GameConfig.g_bMusic)
		{
			SoundEngine.sharedEngine().setSoundVolume(1);
		}
		else
		{
			SoundEngine.sharedEngine().setSoundVolume(0);
		}

		GameConfig.saveGameInfo();
	}

	public void onClickNotifications(Object pSender)
	{
		GameSettings.SFX_BTN();
	}

	public void onClickVibrate(Object pSender)
	{
		GameSettings.SFX_BTN();
	}


	/**
	 * Touch start has three cases. In PAUSE it closes the popup and resumes, building the board if
	 * the targets popup was still up (m_aMap[0][0] is null). In READY it closes the targets popup
	 * and builds the board. Otherwise it starts a new chain at the touched dot.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if(m_gameStatus == GameStatus.GAME_PAUSE)
		{
			m_gameStatus = GameStatus.GAME_PLAY;
			m_dialog.removeFromParentAndCleanup(true);
			m_dialog = null;
			if(m_aMap[0][0]==null) createMap();
			menuGame.setIsTouchEnabled(true);
			return false;
		}
		else if(m_gameStatus == GameStatus.GAME_READY)
		{
			m_dialog.removeFromParentAndCleanup(true);
			m_dialog = null;
			createMap();
			menuGame.setIsTouchEnabled(true);
			return false;
		}
		else
		{
			curPos = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
			// Any earlier chain is dropped. removeColorDot normally clears it already, so this
			// only matters if the list still holds dots.
			m_aOrbit.clear();

			DotSprite tmpDot = findDot(curPos);
			if(tmpDot!=null)
			{
				SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.dots_click);
				isMove = true;

				// The line colour comes from the dot type. Any other type draws black.
				switch (tmpDot.dotIndex) {
					case DOT_BLUE:
						startR = 112;
						startG = 142;
						startB = 197;
						break;
					case DOT_RED:
						startR = 243;
						startG = 92;
						startB = 95;
						break;
					case DOT_YELLOW:
						startR = 255;
						startG = 205;
						startB = 104;
						break;
					case DOT_GREEN:
						startR = 114;
						startG = 185;
						startB = 152;
						break;
					case DOT_PINK:
						startR = 171;
						startG = 94;
						startB = 124;
						break;
					case DOT_CYAN:
						startR = 114;
						startG = 183;
						startB = 202;
						break;
					default:
						startR = 0;
						startG = 0;
						startB = 0;
						break;
				}

				// A waiting bomb takes the place of the tapped dot and goes off at once. That dot
				// never joins the chain, so the release that follows finds an empty chain.
				if(isSelectedBomb>0)
				{
					tmpDot.setDot(DotSprite.DotType.DOT_BOMB);
					isSelectedBomb--;
					removeBombDot();
				}
				else
				{
					m_aOrbit.add(tmpDot);
				}

				tmpDot.selectedDot();
			}
		}

		return true;
	}

	/**
	 * A dot is accepted only if it differs from the last chain dot, has the same colour and is one
	 * step away horizontally or vertically. Going back onto the second-to-last dot removes the
	 * last one and reopens the chain.
	 */
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if(m_aOrbit.size()>0)
		{
			curPos = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
			DotSprite tmpDot = findDot(curPos);
			if(tmpDot!=null)
			{
				DotSprite beforeDot = m_aOrbit.get(m_aOrbit.size()-1);
				if(tmpDot != beforeDot && tmpDot.dotIndex==beforeDot.dotIndex)
				{
					// The sum of column and row distances equals 1 only for direct neighbours.
					// Diagonal moves give 2 and are refused.
					if(Math.abs(tmpDot.dotCol - beforeDot.dotCol)+Math.abs(tmpDot.dotRow - beforeDot.dotRow)==1)
					{
						if(m_aOrbit.size()>1)
						{
							DotSprite beforeDot1 = m_aOrbit.get(m_aOrbit.size()-2);
							if(tmpDot==beforeDot1)
							{
								m_aOrbit.remove(m_aOrbit.size()-1);
								isMove = true;
								return false;
							}
						}
					}
					else
					{
						return false;
					}
				}
				else
				{
					return false;
				}

				// A closed loop takes no further dot; backing out of it reopens the line.
				if(!isMove) return false;
				isMove = true;
				m_aOrbit.add(tmpDot);

				// If the new dot is already earlier in the chain, a loop has closed. Every dot of
				// that colour on the board is highlighted, and the chain is frozen until the
				// finger lifts or backs out.
				for(int i=0;i<m_aOrbit.size()-1;i++)
				{
					DotSprite beforeDot1 = m_aOrbit.get(i);
					if(tmpDot==beforeDot1)
					{
						if(m_aOrbit.size()<21)
						{
							// The loop sound is found by offsetting the resource id from gs_17 by
							// the chain size minus 4; chains of 21 or more use gs_20.
							SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.gs_17+(m_aOrbit.size()-4));
						}
						else
						{
							SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.gs_20);
						}

						for(int ii=0;ii<GameConfig.g_nDotCols;ii++)
						{
							for(int jj=0;jj<GameConfig.g_nDotRows;jj++)
							{
								if(m_aDots[ii][jj]!=null)
								{
									if(m_aDots[ii][jj].dotIndex==tmpDot.dotIndex)
									{
										m_aDots[ii][jj].selectedDot();
									}
								}
							}
						}

						isMove = false;
						return false;
					}
				}

				// The link sound uses an offset of chain size minus 1. For example, a two-dot
				// chain plays a01+1 on home levels. Chains of 21 or more stay on the _20 clip.
				if(m_aOrbit.size()<21)
				{
					if(GameConfig.g_nLevel<=GameConfig.LEVEL_HOME)
					{
						SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.a01+m_aOrbit.size()-1);
					}
					else if(GameConfig.g_nLevel<=GameConfig.LEVEL_SEA)
					{
						SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.uw_01+m_aOrbit.size()-1);
					}
					else if(GameConfig.g_nLevel<=GameConfig.LEVEL_ICE)
					{
						SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.ice_01+m_aOrbit.size()-1);
					}
					else if(GameConfig.g_nLevel<=GameConfig.LEVEL_FIRE)
					{
						SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.a01+m_aOrbit.size()-1);
					}
				}
				else
				{
					if(GameConfig.g_nLevel<=GameConfig.LEVEL_HOME)
					{
						SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.a20);
					}
					else if(GameConfig.g_nLevel<=GameConfig.LEVEL_SEA)
					{
						SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.uw_20);
					}
					else if(GameConfig.g_nLevel<=GameConfig.LEVEL_ICE)
					{
						SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.ice_20);
					}
					else if(GameConfig.g_nLevel<=GameConfig.LEVEL_FIRE)
					{
						SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.a20);
					}
				}
				tmpDot.selectedDot();
			}
		}

		return true;
	}

	/**
	 * Lifting or cancelling the touch hands the chain to removeColorDot, which decides whether
	 * anything is removed.
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		curPos = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		removeColorDot();

		return true;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		curPos = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		removeColorDot();
		return true;
	}

	@Override
	public void draw(GL10 gl) {
		// Purchase flags are read and cleared here, once per frame, so the extra bomb or move is
		// applied on the rendering thread.
		if(GameConfig.g_bPurchasedBomb)
		{
			GameConfig.g_bPurchasedBomb = false;
			more1Bomb();
		}

		if(GameConfig.g_bPurchasedMoves)
		{
			GameConfig.g_bPurchasedMoves = false;
			more1Moves();
		}

		if(m_aOrbit.size()>0)
		{
			gl.glColor4f(startR/255.0f, startG/255.0f, startB/255.0f, 1.0f);
			gl.glLineWidth(10.0f);

			// Draws one segment per pair of neighbouring chain dots. A closed loop's last segment
			// goes back to the repeated dot.
			for(int i=1;i<m_aOrbit.size();i++)
			{
				DotSprite beforeDot = m_aOrbit.get(i-1);
				DotSprite afterDot = m_aOrbit.get(i);
				CCDrawingPrimitives.ccDrawLine(gl, beforeDot.getPosition(), afterDot.getPosition());
			}

			if(isMove)
			{
				DotSprite beforeDot = m_aOrbit.get(m_aOrbit.size()-1);
				CCDrawingPrimitives.ccDrawLine(gl, beforeDot.getPosition(), curPos);
			}
		}
	}

	float startX;
	float startY;
	/**
	 * Maps a cell to its screen point; the row grows upward. For example, (2, 3) gives startX + 2
	 * steps and startY + 3 steps.
	 */
	CGPoint getPositionFromColAndRow(int col, int row)
	{
		return CGPoint.ccp(startX + DotSprite.DOT_STEP*col, startY + DotSprite.DOT_STEP*row);
	}

	/**
	 * Places each dot ten steps above its cell and drops it over 5 move times. Then a tile is
	 * placed for every cell.
	 */
	public void createMap()
	{
		m_gameStatus = GameStatus.GAME_PLAY;

		for(int i=0;i<GameConfig.g_nDotCols;i++)
		{
			for(int j=0;j<GameConfig.g_nDotRows;j++)
			{
				m_aDots[i][j] = new DotSprite();
				m_aDots[i][j].setDot(GameConfig.g_aDots[i][j]);
				m_aDots[i][j].setColRow(i, j);
				m_aDots[i][j].setPosition(CGPoint.ccpAdd(getPositionFromColAndRow(i, j), CGPoint.ccp(0, DotSprite.DOT_STEP*10.0f)));
				m_aDots[i][j].addActions(CCMoveTo.action(DotSprite.DOT_MOVE_TIME*5.0f, getPositionFromColAndRow(i, j)), true);
				m_aDots[i][j].runMove();
				addChild(m_aDots[i][j], 1);
			}
		}

		for(int i=0;i<GameConfig.g_nDotCols;i++)
		{
			for(int j=0;j<GameConfig.g_nDotRows;j++)
			{
				int index = GameConfig.g_aMap[i][j];

				// For tiles with value 0, the code builds a four-bit mask of non-zero neighbours:
				// 1 below, 2 left, 4 above, 8 right. A side at the grid edge always counts as set.
				// For example, an inner cell with filled tiles to its left and above gets 2+4 = 6,
				// and adding 100 gives tile 106. Non-zero tiles keep their value.
				if(index==0)
				{
					if(i==0 || i==GameConfig.g_nDotCols-1)
					{
						if(i==0)
						{
							index = index+2;
							if(GameConfig.g_aMap[i+1][j]!=0)
							{
								index = index+8;
							}
						}

						if(i==GameConfig.g_nDotCols-1)
						{
							index = index+8;
							if(GameConfig.g_aMap[i-1][j]!=0)
							{
								index = index+2;
							}
						}
					}
					else
					{
						if(GameConfig.g_aMap[i-1][j]!=0)
						{
							index = index+2;
						}
						if(GameConfig.g_aMap[i+1][j]!=0)
						{
							index = index+8;
						}
					}

					if(j==0 || j==GameConfig.g_nDotRows-1)
					{
						if(j==0)
						{
							index = index+1;
							if(GameConfig.g_aMap[i][j+1]!=0)
							{
								index = index+4;
							}
						}

						if(j==GameConfig.g_nDotRows-1)
						{
							index = index+4;
							if(GameConfig.g_aMap[i][j-1]!=0)
							{
								index = index+1;
							}
						}
					}
					else
					{
						if(GameConfig.g_aMap[i][j-1]!=0)
						{
							index = index+1;
						}
						if(GameConfig.g_aMap[i][j+1]!=0)
						{
							index = index+4;
						}
					}

					index += 100;
				}

				m_aMap[i][j] = new MapSprite(index);
				m_aMap[i][j].setPosition(getPositionFromColAndRow(i, j));
				addChild(m_aMap[i][j], 2);
			}
		}
	}
	
	/**
	 * Returns the dot under pos, but only if its tile holds dots and it is a colour dot (not NONE,
	 * and below ANCHOR in the enum). The search stops at the first cell whose box contains pos,
	 * even if that cell cannot be picked.
	 */
	DotSprite findDot(CGPoint pos)
	{
		for(int i=0;i<GameConfig.g_nDotCols;i++)
		{
			for(int j=0;j<GameConfig.g_nDotRows;j++)
			{
				if(m_aDots[i][j].getBoundingBox().contains(pos.x, pos.y)==true)
				{
					if(m_aMap[i][j].mapIndex >1)
					{
						if(m_aDots[i][j].dotIndex.ordinal()<DotType.DOT_ANCHOR.ordinal() && m_aDots[i][j].dotIndex!=DotType.DOT_NONE)
						{
							return m_aDots[i][j];
						}
						else
						{
							return null;
						}
					}
					else
					{
						return null;
					}
				}
			}
		}

		return null;
	}

	/**
	 * A chain shorter than two is dropped unless it is a single anchor sent from removeAnchorDot.
	 * Every chain dot is marked for removal, and so is any unmarked fire dot directly beside it.
	 */
	public void removeColorDot()
	{
		isMove = false;
		DotSprite tmp;

		if(m_aOrbit.size()<2)
		{
			if(m_aOrbit.size()>0){
				tmp = m_aOrbit.get(m_aOrbit.size()-1);
				if(tmp.dotIndex != DotType.DOT_ANCHOR){
					m_aOrbit.clear();
					return;
				}
			}
			else{
				m_aOrbit.clear();
				return;
			}

		}

		DotSprite tmp1 = m_aOrbit.get(m_aOrbit.size()-1);
		for(int i=0;i<m_aOrbit.size();i++)
		{
			tmp = m_aOrbit.get(i);
			tmp.isRemoveDot = true;
			turnOffFire(tmp.dotCol-1, tmp.dotRow);
			turnOffFire(tmp.dotCol+1, tmp.dotRow);
			turnOffFire(tmp.dotCol, tmp.dotRow-1);
			turnOffFire(tmp.dotCol, tmp.dotRow+1);
		}

		// A loop needs at least four entries. When the last entry matches an earlier one,
		// generateBomb fills the area inside the loop, then every dot of that colour, and any fire
		// beside them, is marked too.
		if(m_aOrbit.size()>3)
		{
			for(int k=0;k<m_aOrbit.size()-1;k++)
			{
				tmp = m_aOrbit.get(k);
				if(tmp==tmp1)
				{
					generateBomb(k);

					for(int i=0;i<GameConfig.g_nDotCols;i++)
					{
						for(int j=0;j<GameConfig.g_nDotRows;j++)
						{
							if(m_aDots[i][j].dotIndex==tmp1.dotIndex)
							{
								m_aDots[i][j].isRemoveDot = true;
								turnOffFire(i-1, j);
								turnOffFire(i+1, j);
								turnOffFire(i, j-1);
								turnOffFire(i, j+1);
							}
						}
					}

					break;
				}
			}
		}

		m_aOrbit.clear();

		int max = cleanDots();
		// Waits the number of drop passes plus two move times before removeAnchorDot runs. For
		// example, 3 passes wait 5 × DOT_MOVE_TIME.
		m_labelMove.runAction(CCSequence.actions(CCDelayTime.action(max*DotSprite.DOT_MOVE_TIME+DotSprite.DOT_MOVE_TIME*2), CCCallFunc.action(this, "removeAnchorDot")));
	}

	/**
	 * Removes marked dots, then drops and refills the board in passes until nothing changes. At
	 * most one dot turns to fire, and any cell left empty gets a DOT_NONE placeholder. Returns the
	 * number of passes, which includes the final pass where nothing moves.
	 */
	int cleanDots()
	{
		int anchorCount = 0;
		for(int i=0;i<GameConfig.g_nDotCols;i++)
		{
			for(int j=0;j<GameConfig.g_nDotRows;j++)
			{
				if(m_aDots[i][j].isRemoveDot)
				{
					// A dot removed from an ice tile also counts toward an ice target. Each
					// removed dot adds 1 to the score, under its own type.
					if(m_aMap[i][j].breakIce())
					{
						changeScore(DotType.DOT_ICE, 1);
					}
					changeScore(m_aDots[i][j].dotIndex, 1);
					m_aDots[i][j].removeDot();
					m_aDots[i][j] = null;
				}
				else if(m_aDots[i][j].dotIndex==DotType.DOT_ANCHOR)
				{
					anchorCount++;
				}
			}
		}
		
		boolean flag = false;

		DotSprite tmp1;
		DotSprite tmp;
		int max = 0;
		// Cells are scanned column by column from row 0 upward. isNewDot marks any dot moved or
		// created in the current pass, so no dot moves twice in one pass.
		do {
			max++;
			flag = false;

			for(int i=0;i<GameConfig.g_nDotCols;i++)
			{
				for(int j=0;j<GameConfig.g_nDotRows;j++)
				{
					if(m_aDots[i][j]==null)
					{
						boolean isChange = false;

						if(j==GameConfig.g_nDotRows-1)
						{
							// A new dot is drawn at random from g_aAbleDots. An anchor is drawn
							// again while one is already on the board, so at most one new anchor
							// appears per call.
							do{
								tmp1 = GameConfig.g_aAbleDots.get((int)(Math.random()*GameConfig.g_aAbleDots.size()));
							}
							while(tmp1.dotIndex==DotType.DOT_ANCHOR && anchorCount>0);

							if(tmp1.dotIndex==DotType.DOT_ANCHOR)
							{
								anchorCount++;
							}

							tmp = new DotSprite();
							tmp.setDot(tmp1.dotIndex);
							tmp.setColRow(i, j);
							tmp.isNewDot = true;
							tmp.setPosition(CGPoint.ccpAdd(getPositionFromColAndRow(i, j), CGPoint.ccp(0, DotSprite.DOT_STEP*10.0f)));
							tmp.addActions(CCMoveTo.action(DotSprite.DOT_MOVE_TIME, getPositionFromColAndRow(i, j)), true);
							addChild(tmp, 1);
							m_aDots[i][j] = tmp;
							isChange = true;
							flag = true;
						}
						else
						{
							int spec = 0;
							// A dot may slide in diagonally from the row above: from the right if
							// the right tile is 1, or from the left if the left tile is -1. The
							// left check comes second, so it wins when both apply.
							if(i==0)
							{
								if(m_aMap[i+1][j].mapIndex==1 && m_aDots[i+1][j+1]!=null&& m_aDots[i+1][j+1].isNewDot==false)
								{
									spec = 1; //right-top
								}
							}
							else if(i==GameConfig.g_nDotCols-1)
							{
								if(m_aMap[i-1][j].mapIndex==-1 && m_aDots[i-1][j+1]!=null&& m_aDots[i-1][j+1].isNewDot==false)
								{
									spec = -1; //left-top
								}
							}
							else
							{
								if(m_aMap[i+1][j].mapIndex==1 && m_aDots[i+1][j+1]!=null&& m_aDots[i+1][j+1].isNewDot==false)
								{
									spec = 1; //right-top
								}
								if(m_aMap[i-1][j].mapIndex==-1 && m_aDots[i-1][j+1]!=null&& m_aDots[i-1][j+1].isNewDot==false)
								{
									spec = -1; //left-top
								}
							}

							switch(spec)
							{
								case 0:
									// Searches upward in the same column. A gap stops the search,
									// and j jumps so the loop continues at that gap. A dot-holding
									// tile gives its dot down by k-j steps. Any other non-zero
									// tile blocks the search. Tiles with value 0 are passed over.
									for(int k=j+1;k<GameConfig.g_nDotRows;k++)
									{
										if(m_aDots[i][k]==null)
										{
											isChange = true;
											j = k-1;
											break;
										}

										if(m_aMap[i][k].mapIndex>1)
										{
											m_aDots[i][j] = m_aDots[i][k];
											m_aDots[i][j].setColRow(i, j);
											m_aDots[i][k] = null;
											m_aDots[i][j].addActions(CCMoveTo.action((k-j)*DotSprite.DOT_MOVE_TIME, getPositionFromColAndRow(i, j)), true);
											m_aDots[i][j].isNewDot = true;
											isChange = true;
											flag = true;
											j = k-1;
											break;
										}
										else if(m_aMap[i][k].mapIndex!=0)
										{
											isChange = true;
											j = k-1;
											break;
										}
									}
									break;
								case -1:	// left-top
								case 1:		// right-top
									m_aDots[i][j] = m_aDots[i+spec][j+1];
									m_aDots[i+spec][j+1] = null;
									m_aDots[i][j].setColRow(i, j);
									m_aDots[i][j].addActions(CCMoveTo.action(DotSprite.DOT_MOVE_TIME, getPositionFromColAndRow(i, j)), true);
									m_aDots[i][j].isNewDot = true;
									isChange = true;
									flag = true;
									break;
							}
						}

						// If nothing filled the cell, a new dot falls in from above, the same way
						// as at the top row.
						if(isChange==false)
						{
							do{
								tmp1 = GameConfig.g_aAbleDots.get((int)(Math.random()*GameConfig.g_aAbleDots.size()));
							}
							while(tmp1.dotIndex==DotType.DOT_ANCHOR && anchorCount>0);

							if(tmp1.dotIndex==DotType.DOT_ANCHOR)
							{
								anchorCount++;
							}

							tmp = new DotSprite();
							tmp.setDot(tmp1.dotIndex);
							tmp.setColRow(i, j);
							tmp.isNewDot = true;
							tmp.setPosition(CGPoint.ccpAdd(getPositionFromColAndRow(i, j), CGPoint.ccp(0, DotSprite.DOT_STEP*10.0f)));
							tmp.addActions(CCMoveTo.action(DotSprite.DOT_MOVE_TIME, getPositionFromColAndRow(i, j)), true);
							addChild(tmp, 1);
							m_aDots[i][j] = tmp;

							flag = true;
						}
					}
				}
			}

			// Dots that did not move this pass queue one move-time delay. This keeps every dot's
			// action queue in step, so the next pass's moves all start together when runMove runs.
			for(int i=0;i<GameConfig.g_nDotCols;i++)
			{
				for(int j=0;j<GameConfig.g_nDotRows;j++)
				{
					if(m_aDots[i][j]!=null)
					{
						if(m_aDots[i][j].isNewDot==false)
						{
							m_aDots[i][j].addActions(CCDelayTime.action(DotSprite.DOT_MOVE_TIME), false);
						}

						m_aDots[i][j].isNewDot = false;
					}
				}
			}
		} while (flag);

		flag = false;

		// check fire
		for(int i=0;i<GameConfig.g_nDotCols && !flag;i++)
		{
			for(int j=0;j<GameConfig.g_nDotRows;j++)
			{
				if(m_aDots[i][j]!=null)
				{
					if(m_aDots[i][j].dotIndex.ordinal()>DotType.DOT_NONE.ordinal() && m_aDots[i][j].dotIndex.ordinal()<DotType.DOT_FIRE.ordinal())
					{
						if(m_aDots[i][j].isMoved==false && makeFire(i, j))
						{
							flag = true;
							break;
						}
					}
				}
			}
		}

		for(int i=0;i<GameConfig.g_nDotCols;i++)
		{
			for(int j=0;j<GameConfig.g_nDotRows;j++)
			{
				if(m_aDots[i][j]!=null)
				{
					m_aDots[i][j].runMove();
				}
				else
				{
					// Cells no pass could fill get a DOT_NONE placeholder. Later checks read
					// m_aDots without testing for null.
					tmp = new DotSprite();
					tmp.setDot(DotType.DOT_NONE);
					tmp.setColRow(i, j);
					tmp.setPosition(getPositionFromColAndRow(i, j));
					addChild(tmp, 1);
					m_aDots[i][j] = tmp;
				}
			}
		}

		return max;
	}

	public void reduceMoveCount()
	{
		m_nDotMoveCount--;
		if(m_nDotMoveCount<0) m_nDotMoveCount = 0;

		// When exactly 5 moves are left, a flashing red sprite with tag 100 is placed over the
		// moves button. It plays 23 frames at 0.025 s on repeat, and lastBomb removes it.
		if(m_nDotMoveCount==5)
		{
			CCSprite spriteFlasher = CCSprite.sprite("LimiterFlasher_10.png");
			spriteFlasher.setScale(GameSettings.G_SCALEX);
			spriteFlasher.setPosition(CGPoint.ccp(GameSettings.getX(50), GameSettings.G_SHEIGHT-GameSettings.getX(50)));
			addChild(spriteFlasher, 3, 100);
			spriteFlasher.setColor(ccColor3B.ccRED);

			CCAnimation animation = CCAnimation.animation("ReduceMoveCount", 0.025f);
			for(int i=0;i<23;i++)
			{
				animation.addFrame(String.format("LimiterFlasher_%02d.png", i));
			}
			spriteFlasher.runAction(CCRepeatForever.action(CCAnimate.action(animation)));
			m_labelMove.setColor(ccColor3B.ccRED);
			SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.crunch);
		}

		m_labelMove.setString(String.format("%d", m_nDotMoveCount));
	}

	/**
	 * Turns one leftover move into 10 points. The points are scored as DOT_NONE.
	 */
	public void bonus()
	{
		reduceMoveCount();
		changeScore(DotType.DOT_NONE, 10);
	}

	/**
	 * Takes up to five of the remaining moves and makes each one a bomb on a random colour dot.
	 * Each bomb gets up to 20 random tries and may not be placed. The five scheduled move
	 * decreases never go below zero.
	 */
	public void lastBomb()
	{
		int leaveCount = m_nDotMoveCount;
		if(m_nDotMoveCount>5) leaveCount = 5;

		SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.dot_bomb_1+leaveCount-1);

		m_labelScore.runAction(CCSequence.actions(
				CCDelayTime.action(0.2f), CCCallFunc.action(this, "reduceMoveCount"),
				CCDelayTime.action(0.2f), CCCallFunc.action(this, "reduceMoveCount"),
				CCDelayTime.action(0.2f), CCCallFunc.action(this, "reduceMoveCount"),
				CCDelayTime.action(0.2f), CCCallFunc.action(this, "reduceMoveCount"),
				CCDelayTime.action(0.2f), CCCallFunc.action(this, "reduceMoveCount")));

		removeChildByTag(100, true);

		for(int i=0;i<leaveCount;i++)
		{
			for(int k=0;k<20;k++)
			{
				int col = (int)(Math.random()*GameConfig.g_nDotCols);
				int row = (int)(Math.random()*GameConfig.g_nDotRows);
				if(m_aDots[col][row].dotIndex.ordinal()>DotType.DOT_NONE.ordinal() && m_aDots[col][row].dotIndex.ordinal()<DotType.DOT_ANCHOR.ordinal())
				{
					m_aDots[col][row].setDot(DotType.DOT_BOMB);
					break;
				}
			}
		}

		// Sets off the bombs placed here, or ends the level when no colour dot was found for one.
		removeAnchorDot();
	}

	/**
	 * Runs after each drop animation. It collects anchors in row 0, and anchors that are the
	 * lowest dot in a column whose row-0 cell is empty and whose tile below holds no dots. These
	 * are removed through removeColorDot, which calls back here. Only when none are left does the
	 * turn end.
	 */
	public void removeAnchorDot()
	{
		for(int i=0;i<GameConfig.g_nDotCols;i++)
		{
			if(m_aDots[i][0].dotIndex==DotType.DOT_ANCHOR)
			{
				m_aOrbit.add(m_aDots[i][0]);
			}

			if(m_aDots[i][0].dotIndex==DotType.DOT_NONE)
			{
				for(int j=1;j<GameConfig.g_nDotRows;j++)
				{
					if(m_aDots[i][j].dotIndex!=DotType.DOT_NONE)
					{
						if(m_aDots[i][j].dotIndex==DotType.DOT_ANCHOR)
						{
							if(m_aMap[i][j-1].mapIndex<2)
							{
								m_aOrbit.add(m_aDots[i][j]);
							}
						}
						break;
					}
				}
			}
		}

		if(m_aOrbit.size()>0)
		{
			removeColorDot();
		}
		else
		{
			// A waiting bomb goes off before the turn is charged, so bomb chains end up back here.
			if(hasBomb())
			{
				removeBombDot();
				return;
			}

			// Reached once the bombs from lastBomb are done, since isGameOver had already set
			// OVER.
			if(m_gameStatus==GameStatus.GAME_OVER)
			{
				SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.congrats);
				CCDirector.sharedDirector().replaceScene(GameEndScene.scene());
				return;
			}

			// One move is charged per turn, after all chained drops finish.
			reduceMoveCount();

			if(isGameOver())
			{
				// Moves above five become bonus points 0.2 s apart, then lastBomb handles the
				// rest. For example, 8 moves left give 3 bonuses, and lastBomb then sees 5.
				if(m_nDotMoveCount!=0)
				{
					CCFiniteTimeAction action;
					ArrayList<CCFiniteTimeAction> actions = new ArrayList<CCFiniteTimeAction>();

					for(int i=m_nDotMoveCount;i>5;i--)
					{
						action = CCSequence.actions(CCDelayTime.action(0.2f),
								CCCallFunc.action(this, "bonus"));
						actions.add(action);
					}
					actions.add(CCCallFunc.action(this, "lastBomb"));

					runAction(GameSettings.CCSequenceActions(actions));
				}
				else
				{
					SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.congrats);
					CCDirector.sharedDirector().replaceScene(GameEndScene.scene());
				}
			}
			else if(m_nDotMoveCount==0 && isSelectedBomb==0)
			{
				pauseGame();
				m_dialog = new OutOfMovesLayer();
				addChild(m_dialog, 10);
			}
			else if(isAbleDots()==false)
			{
				CCSprite sprite = GameSettings.newSprite("no_move_bg", GameSettings.G_SWIDTH/2.0f, GameSettings.G_SHEIGHT/2.0f, this, 3, GameSettings.Ratio.RATIO_X);
				sprite.runAction(CCSequence.actions(CCDelayTime.action(1.0f), CCCallFuncN.action(this, "removeFromParent")));

				CCLabel label = GameSettings.newLabel("Dead End?", 40, GameSettings.getX(384), GameSettings.G_SHEIGHT/2.0f + GameSettings.getX(50), this, 3, GameSettings.Ratio.RATIO_X);
				label.setColor(ccColor3B.ccBLACK);
				label.runAction(CCSequence.actions(CCDelayTime.action(1.0f), CCCallFuncN.action(this, "removeFromParent")));

				label = GameSettings.newLabel("SHUFFLE!", 50, GameSettings.getX(384), GameSettings.G_SHEIGHT/2.0f - GameSettings.getX(60), this, 3, GameSettings.Ratio.RATIO_X);
				label.setColor(ccColor3B.ccBLACK);
				label.runAction(CCSequence.actions(CCDelayTime.action(1.0f), CCCallFuncN.action(this, "removeFromParent")));

				resetDots();
			}
		}
	}

	/**
	 * Callback for CCCallFuncN; pSender is the node that ran the sequence.
	 */
	public void removeFromParent(Object pSender)
	{
		((CCNode) pSender).removeFromParentAndCleanup(true);
	}

	/**
	 * A target counts as met once changeScore hides its label. With every label hidden, touch is
	 * turned off and the status becomes OVER; with no targets at all, the result is true straight
	 * away.
	 */
	boolean isGameOver()
	{
		for(int i=0;i<GameConfig.g_aAchievementDots.size();i++)
		{
			if(m_labelAchievement[i].getVisible())
			{
				return false;
			}
		}

		setIsTouchEnabled(false);
		m_gameStatus = GameStatus.GAME_OVER;

		return true;
	}

	/**
	 * index is the chain position where the loop starts. Every unmarked colour dot strictly inside
	 * the loop's bounding box becomes a bomb if it has a marked dot in each of the four
	 * directions. For example, for a loop around a 3×3 block, the centre sees loop dots left,
	 * right, above and below, so flag reaches 4.
	 */
	public void generateBomb(int index)
	{
		int colMin = 10;
		int colMax = 0;
		int rowMin = 20;
		int rowMax = 0;

		for(int k=index;k<m_aOrbit.size();k++)
		{
			DotSprite tmp = m_aOrbit.get(k);
			if(colMax<tmp.dotCol) colMax = tmp.dotCol;
			if(colMin>tmp.dotCol) colMin = tmp.dotCol;
			if(rowMax<tmp.dotRow) rowMax = tmp.dotRow;
			if(rowMin>tmp.dotRow) rowMin = tmp.dotRow;
		}

		for(int i=colMin+1;i<colMax;i++)
		{
			for(int j=rowMin+1;j<rowMax;j++)
			{
				if(!m_aDots[i][j].isRemoveDot && m_aDots[i][j].dotIndex.ordinal()>DotType.DOT_NONE.ordinal() && m_aDots[i][j].dotIndex.ordinal()<DotType.DOT_BOMB.ordinal())
				{
					int flag = 0;
					for(int k=i-1;k>=colMin;k--)
					{
						if(m_aDots[k][j].isRemoveDot)
						{
							flag ++;
							break;
						}
					}

					for(int k=i+1;k<=colMax;k++)
					{
						if(m_aDots[k][j].isRemoveDot)
						{
							flag ++;
							break;
						}
					}

					for(int k=j-1;k>=rowMin;k--)
					{
						if(m_aDots[i][k].isRemoveDot)
						{
							flag ++;
							break;
						}
					}
					for(int k=j+1;k<=rowMax;k++)
					{
						if(m_aDots[i][k].isRemoveDot)
						{
							flag ++;
							break;
						}
					}

					if(flag==4)
					{
						m_aDots[i][j].setDot(DotType.DOT_BOMB);
					}
				}
			}
		}
	}

	/**
	 * Checks the whole active grid for any DOT_BOMB.
	 */
	boolean hasBomb()
	{
		for(int i=0;i<GameConfig.g_nDotCols;i++)
		{
			for(int j=0;j<GameConfig.g_nDotRows;j++)
			{
				if(m_aDots[i][j].dotIndex==DotType.DOT_BOMB)
				{
					return true;
				}
			}
		}

		return false;
	}
	
	CCAnimation animationBomb;
	/**
	 * Only the first bomb found is handled per call. It marks the eight neighbours that are colour
	 * dots and plays a laser sprite rotated toward each one. Further bombs go off through
	 * removeExploidDot, then removeAnchorDot, then hasBomb.
	 */
	public void removeBombDot()
	{
		for(int i=0;i<GameConfig.g_nDotCols;i++)
		{
			for(int j=0;j<GameConfig.g_nDotRows;j++)
			{
				if(m_aDots[i][j].dotIndex==DotType.DOT_BOMB)
				{
					// Directions are checked clockwise in 45-degree steps starting from the dot
					// below (row j-1), and each laser sprite is rotated by the matching angle.
					if(exploidDot(i, j-1))
					{
						CCSprite spriteExploid = GameSettings.newSprite("LaserShot_00", m_aDots[i][j].getPosition().x, m_aDots[i][j].getPosition().y, this, 3, GameSettings.Ratio.RATIO_X);
						spriteExploid.runAction(CCSequence.actions(CCAnimate.action(animationBomb), CCCallFuncN.action(this, "removeFromParent")));
						spriteExploid.setRotation(0);
						spriteExploid.setColor(ccColor3B.ccBLACK);
					}
					
					if(exploidDot(i-1, j-1))
					{
						CCSprite spriteExploid = GameSettings.newSprite("LaserShot_00", m_aDots[i][j].getPosition().x, m_aDots[i][j].getPosition().y, this, 3, GameSettings.Ratio.RATIO_X);
						spriteExploid.runAction(CCSequence.actions(CCAnimate.action(animationBomb), CCCallFuncN.action(this, "removeFromParent")));
						spriteExploid.setRotation(45);
						spriteExploid.setColor(ccColor3B.ccBLACK);
					}
					
					if(exploidDot(i-1, j))
					{
						CCSprite spriteExploid = GameSettings.newSprite("LaserShot_00", m_aDots[i][j].getPosition().x, m_aDots[i][j].getPosition().y, this, 3, GameSettings.Ratio.RATIO_X);
						spriteExploid.runAction(CCSequence.actions(CCAnimate.action(animationBomb), CCCallFuncN.action(this, "removeFromParent")));
						spriteExploid.setRotation(90);
						spriteExploid.setColor(ccColor3B.ccBLACK);
					}
					
					if(exploidDot(i-1, j+1))
					{
						CCSprite spriteExploid = GameSettings.newSprite("LaserShot_00", m_aDots[i][j].getPosition().x, m_aDots[i][j].getPosition().y, this, 3, GameSettings.Ratio.RATIO_X);
						spriteExploid.runAction(CCSequence.actions(CCAnimate.action(animationBomb), CCCallFuncN.action(this, "removeFromParent")));
						spriteExploid.setRotation(135);
						spriteExploid.setColor(ccColor3B.ccBLACK);
					}
					
					if(exploidDot(i, j+1))
					{
						CCSprite spriteExploid = GameSettings.newSprite("LaserShot_00", m_aDots[i][j].getPosition().x, m_aDots[i][j].getPosition().y, this, 3, GameSettings.Ratio.RATIO_X);
						spriteExploid.runAction(CCSequence.actions(CCAnimate.action(animationBomb), CCCallFuncN.action(this, "removeFromParent")));
						spriteExploid.setColor(ccColor3B.ccBLACK);
						spriteExploid.setRotation(180);
					}
					
					if(exploidDot(i+1, j+1))
					{
						CCSprite spriteExploid = GameSettings.newSprite("LaserShot_00", m_aDots[i][j].getPosition().x, m_aDots[i][j].getPosition().y, this, 3, GameSettings.Ratio.RATIO_X);
						spriteExploid.runAction(CCSequence.actions(CCAnimate.action(animationBomb), CCCallFuncN.action(this, "removeFromParent")));
						spriteExploid.setColor(ccColor3B.ccBLACK);
						spriteExploid.setRotation(225);
					}
					
					if(exploidDot(i+1, j))
					{
						CCSprite spriteExploid = GameSettings.newSprite("LaserShot_00", m_aDots[i][j].getPosition().x, m_aDots[i][j].getPosition().y, this, 3, GameSettings.Ratio.RATIO_X);
						spriteExploid.runAction(CCSequence.actions(CCAnimate.action(animationBomb), CCCallFuncN.action(this, "removeFromParent")));
						spriteExploid.setColor(ccColor3B.ccBLACK);
						spriteExploid.setRotation(270);
					}
					
					if(exploidDot(i+1, j-1))
					{
						CCSprite spriteExploid = GameSettings.newSprite("LaserShot_00", m_aDots[i][j].getPosition().x, m_aDots[i][j].getPosition().y, this, 3, GameSettings.Ratio.RATIO_X);
						spriteExploid.runAction(CCSequence.actions(CCAnimate.action(animationBomb), CCCallFuncN.action(this, "removeFromParent")));
						spriteExploid.setColor(ccColor3B.ccBLACK);
						spriteExploid.setRotation(315);
					}

					SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.bomb_suction);

					// The bomb itself is marked and cleared together with its blast. The 0.65 s
					// delay matches the laser animation's length.
					m_aDots[i][j].isRemoveDot = true;
					m_aDots[i][j].selectedDot();
					m_labelMove.runAction(CCSequence.actions(CCDelayTime.action(0.65f), CCCallFunc.action(this, "removeExploidDot")));
					return;
				}
			}
		}
	}

	/**
	 * Runs after a blast. It removes marked dots and waits for the drops, the same way
	 * removeColorDot does.
	 */
	public void removeExploidDot()
	{
		int max = cleanDots();
		m_labelMove.runAction(CCSequence.actions(CCDelayTime.action(max*DotSprite.DOT_MOVE_TIME+DotSprite.DOT_MOVE_TIME*2), CCCallFunc.action(this, "removeAnchorDot")));
	}

	/**
	 * Marks only in-bounds colour dots, below DOT_BOMB in the enum. A bomb next to the blast is
	 * not marked; it goes off later through hasBomb.
	 */
	boolean exploidDot(int col, int row)
	{
		if(col>=0 && col<GameConfig.g_nDotCols && row>=0  && row<GameConfig.g_nDotRows
			&& m_aDots[col][row].dotIndex.ordinal()>DotType.DOT_NONE.ordinal() && m_aDots[col][row].dotIndex.ordinal()<DotType.DOT_BOMB.ordinal())
		{
			m_aDots[col][row].isRemoveDot = true;
			return true;
		}
		else
		{
			return false;
		}
	}

	public void resumeGame()
	{
		menuGame.setIsTouchEnabled(true);
		setIsTouchEnabled(true);
	}

	public void pauseGame()
	{
		menuGame.setIsTouchEnabled(false);
		setIsTouchEnabled(false);
	}

	/**
	 * Replaces every colour dot in place with a random non-anchor type, without a drop animation.
	 * Anchors and other special dots stay where they are.
	 */
	public void resetDots()
	{
		DotSprite tmp1;
		DotSprite tmp;

		for(int i=0;i<GameConfig.g_nDotCols;i++)
		{
			for(int j=0;j<GameConfig.g_nDotRows;j++)
			{
				if(m_aDots[i][j].dotIndex.ordinal()>DotType.DOT_NONE.ordinal() && m_aDots[i][j].dotIndex.ordinal()<DotType.DOT_ANCHOR.ordinal())
				{
					m_aDots[i][j].removeFromParentAndCleanup(true);
					m_aDots[i][j] = null;

					do{
						tmp1 = GameConfig.g_aAbleDots.get((int)(Math.random()*GameConfig.g_aAbleDots.size()));
					}
					while(tmp1.dotIndex==DotType.DOT_ANCHOR);

					tmp = new DotSprite();
					tmp.setDot(tmp1.dotIndex);
					tmp.setColRow(i, j);
					tmp.setPosition(getPositionFromColAndRow(i, j));
					addChild(tmp, 1);
					m_aDots[i][j] = tmp;
				}
			}
		}
	}

	/**
	 * True if any colour dot has a same-coloured neighbour. The first pass checks right and upper
	 * neighbours but leaves out the last column and row. The second pass starts from the opposite
	 * corner and checks left and lower neighbours, which covers the pairs along those edges.
	 */
	boolean isAbleDots()
	{
		boolean flag = false;
		for(int i=0;i<GameConfig.g_nDotCols-1 && !flag;i++)
		{
			for(int j=0;j<GameConfig.g_nDotRows-1;j++)
			{
				if(DotType.DOT_NONE.ordinal()<m_aDots[i][j].dotIndex.ordinal() && m_aDots[i][j].dotIndex.ordinal()<DotType.DOT_ANCHOR.ordinal())
				{
					if(m_aDots[i][j].dotIndex==m_aDots[i+1][j].dotIndex || m_aDots[i][j].dotIndex==m_aDots[i][j+1].dotIndex)
					{
						flag = true;
						break;
					}
				}
			}
		}

		if(!flag)
		{
			for(int i=GameConfig.g_nDotCols-1;i>0 && !flag;i--)
			{
				for(int j=GameConfig.g_nDotRows-1;j>0;j--)
				{
					if(DotType.DOT_NONE.ordinal()<m_aDots[i][j].dotIndex.ordinal() && m_aDots[i][j].dotIndex.ordinal()<DotType.DOT_ANCHOR.ordinal())
					{
						if(m_aDots[i][j].dotIndex==m_aDots[i-1][j].dotIndex || m_aDots[i][j].dotIndex==m_aDots[i][j-1].dotIndex)
						{
							flag = true;
							break;
						}
					}
				}
			}
		}



		return flag;
	}

	/**
	 * Adds to the global score and updates the progress bar, capped at 100 percent. Only the first
	 * target of the given type is updated. The first time it reaches its count, its label is
	 * hidden for isGameOver and its icon is replaced by a check mark.
	 */
	public void changeScore(DotType dotIndex, int score)
	{
		GameConfig.g_nScore += score;
		m_labelScore.setString(""+GameConfig.g_nScore);

		float p = GameConfig.getDotPercent();
		if(p>100.0f) p = 100.0f;
		progress.setPercentage(p);
		for(int i=0;i<GameConfig.g_aAchievementDots.size();i++)
		{
			DotSprite tmp = GameConfig.g_aAchievementDots.get(i);
			if(tmp.dotIndex==dotIndex)
			{
				m_dotAchievement[i].selectedDot();
				m_nDotCount[i] += score;
				m_labelAchievement[i].setString(m_nDotCount[i] + " / " + tmp.getTag());
				if(m_nDotCount[i]>=tmp.getTag() && m_labelAchievement[i].getVisible())
				{
					m_labelAchievement[i].setVisible(false);
					m_dotAchievement[i].removeAllChildren(true);
					GameSettings.newSprite("checked", 39, 39, m_dotAchievement[i], 0, GameSettings.Ratio.RATIO_X).setScale(1.0f);
				}
				break;
			}
		}
	}

	/**
	 * Marks an unmarked fire dot at (col, row). isFireDot returns false for cells outside the grid
	 * or null, so callers may pass neighbours off the edge.
	 */
	boolean turnOffFire(int col, int row)
	{
		if(isFireDot(col, row))
		{
			m_aDots[col][row].isRemoveDot = true;
			return true;
		}
		else
		{
			return false;
		}
	}

	boolean isFireDot(int col, int row)
	{
		if(col<0 || col>=GameConfig.g_nDotCols || row<0 || row>=GameConfig.g_nDotRows || m_aDots[col][row]==null)
		{
			return false;
		}
		else
		{
			if(m_aDots[col][row].dotIndex==DotType.DOT_FIRE && !m_aDots[col][row].isRemoveDot)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	/**
	 * If any direct neighbour is unmarked fire, the dot is replaced by a new fire sprite at the
	 * same cell.
	 */
	boolean makeFire(int col, int row)
	{
		DotSprite tmp;
		if(isFireDot(col+1, row) || isFireDot(col-1, row) || isFireDot(col, row+1) || isFireDot(col, row-1))
		{
			m_aDots[col][row].removeFromParentAndCleanup(true);
			m_aDots[col][row] = null;

			tmp = new DotSprite();
			tmp.setDot(DotType.DOT_FIRE);
			tmp.setColRow(col, row);
			tmp.isNewDot = true;
			tmp.setPosition(getPositionFromColAndRow(col, row));
			addChild(tmp, 1);
			m_aDots[col][row] = tmp;

			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Called from draw after a move is bought. It gives exactly one move and closes the
	 * out-of-moves popup, which must still be showing.
	 */
	public void more1Moves()
	{
		resumeGame();
		m_nDotMoveCount = 1;
		m_labelMove.setString(""+m_nDotMoveCount);
		m_dialog.removeFromParentAndCleanup(true);
		m_dialog = null;
	}

	/**
	 * Called from draw after a bomb is bought. The next tapped dot becomes a bomb, and the open
	 * popup is closed.
	 */
	public void more1Bomb()
	{
		resumeGame();
		isSelectedBomb = 1;
		m_dialog.removeFromParentAndCleanup(true);
		m_dialog = null;
	}
}

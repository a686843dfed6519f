/*
 * Builds the level-select screen: a 4096-unit-tall scrollable map with 85 level buttons along a
 * path, a top bar with lives and a refill countdown, a settings/tutorials panel to the right, and
 * a postcards panel below. The constructor reads global state in GameConfig (current level, lives,
 * ratings, pass flag, achievements) to decide where to scroll, whether to animate the map marker,
 * and which popup to open. Buttons reach their handlers through method-name strings, so a renamed
 * public handler silently unhooks its button. m_dialog holds the open popup; while it is set the
 * top menu is disabled, and a touch or a level tap removes it. Panels are revealed by sliding the
 * whole layer, or by sliding the two settings menus vertically past each other.
 */
package com.bravatix.foodmatchcraze.scenes;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.bravatix.foodmatchcraze.MainActivity;
import com.bravatix.foodmatchcraze.R;
import com.bravatix.foodmatchcraze.popups.MoreLifeLayer;
import com.bravatix.foodmatchcraze.popups.NewPostCardLayer;
import com.bravatix.foodmatchcraze.popups.StartGameLayer;
import com.bravatix.foodmatchcraze.tutorial.BasicsTutorialScene;
import com.bravatix.foodmatchcraze.tutorial.BombsTutorialScene;
import com.bravatix.foodmatchcraze.tutorial.SquaresTutorialScene;
import com.bravatix.foodmatchcraze.utils.CCScrollView;
import com.bravatix.foodmatchcraze.utils.Common;
import com.bravatix.foodmatchcraze.utils.GameConfig;
import com.bravatix.foodmatchcraze.utils.GameSettings;
import com.bravatix.foodmatchcraze.utils.GameSettings.Ratio;

import java.util.Vector;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class LevelScene extends CCLayer {
	
	CCMenuItemImage btnRemoveADS;
	CCMenuItemImage btnRestore;

	/**
	 * Top-bar menu (lives, settings, postcards); its touch is turned off whenever a popup is
	 * stored in m_dialog and turned back on when that popup is removed.
	 */
	CCMenu menuCommon;
	/**
	 * Numeric life count; rewritten by setTimerCount on each tick.
	 */
	CCLabel labelLife;
	/**
	 * Life bar filled as a percentage of five lives.
	 */
	CCProgressTimer progressLife;
	/**
	 * Shows either "FULL OF LIFE" or the mm:ss countdown to the next life.
	 */
	CCLabel labelLifeDescription;
	
	/**
	 * Sound and Music captions sit at [0][0] and [0][1]; onClickTutorials uses those two slots
	 * directly, so they must exist before any settings button can fire.
	 */
	CCLabel[] [] labelSettings = new CCLabel[2][2];
	/**
	 * Settings and tutorials menus share the panel column; showing one slides the other a screen
	 * height out of view.
	 */
	CCMenu menuSettings;
	CCMenu menuTutorials;
	
	/**
	 * Index i holds the button for level i+1, in creation order; the constructor relies on this
	 * when it looks up g_nLevel-1 and g_nLevel.
	 */
	Vector<CCMenuItemImage> m_aButtons = new Vector<CCMenuItemImage>();
	/**
	 * Design-unit positions on the map, one per level, scaled through GameSettings.getX when the
	 * buttons are placed.
	 */
	CGPoint[] levelPos = new CGPoint[85];
	
	/**
	 * The popup currently shown over the map, or null when none is open.
	 */
	CCNode m_dialog;
	

	LevelScene () {
        // Background music is started with its loop flag set, so it keeps playing while the player
        // is on this screen.
        SoundEngine.sharedEngine().playSound(MainActivity.me, R.raw.music_basic, true);
		// Touch must be on for ccTouchesBegan to receive the taps that dismiss popups.
		setIsTouchEnabled(true);
		
		GameSettings.newSprite("loading_bg", GameSettings.G_SWIDTH/2, GameSettings.G_SHEIGHT/2, this, -1, Ratio.RATIO_XY);
		
	
        //배경 화면
        CCColorLayer background = CCColorLayer.node (ccColor4B.ccc4(35, 54, 95, 255), GameSettings.G_SWIDTH, GameSettings.getX(4096));
		
		
		//Level Position
        //배경화면에 하나하나 점들 설정하기
        levelPos[0] = CGPoint.ccp(324, 142);
        levelPos[1] = CGPoint.ccp(407, 206);
        levelPos[2] = CGPoint.ccp(495, 258);
        levelPos[3] = CGPoint.ccp(570, 320);
        levelPos[4] = CGPoint.ccp(620, 410);
        levelPos[5] = CGPoint.ccp(605, 505);
        levelPos[6] = CGPoint.ccp(534, 575);
        levelPos[7] = CGPoint.ccp(441, 603);
        levelPos[8] = CGPoint.ccp(336, 626);
        levelPos[9] = CGPoint.ccp(242, 656);
        levelPos[10] = CGPoint.ccp(106, 762);
        levelPos[11] = CGPoint.ccp(88, 861);
        levelPos[12] = CGPoint.ccp(128, 958);
        levelPos[13] = CGPoint.ccp(199, 1038);
        levelPos[14] = CGPoint.ccp(279, 1105);
        levelPos[15] = CGPoint.ccp(333, 1192);
        levelPos[16] = CGPoint.ccp(399, 1270);
        levelPos[17] = CGPoint.ccp(469, 1348);
        levelPos[18] = CGPoint.ccp(546, 1416);
        levelPos[19] = CGPoint.ccp(606, 1501);
        levelPos[20] = CGPoint.ccp(647, 1597);
        levelPos[21] = CGPoint.ccp(653, 1696);
        levelPos[22] = CGPoint.ccp(650, 1801);
        levelPos[23] = CGPoint.ccp(634, 1902);
        levelPos[24] = CGPoint.ccp(573, 1985);
        levelPos[25] = CGPoint.ccp(468, 1997);
        levelPos[26] = CGPoint.ccp(383, 1933);
        levelPos[27] = CGPoint.ccp(328, 1840);
        levelPos[28] = CGPoint.ccp(332, 1735);
        levelPos[29] = CGPoint.ccp(354, 1630);
        levelPos[30] = CGPoint.ccp(334, 1534);
        levelPos[31] = CGPoint.ccp(245, 1481);
        levelPos[32] = CGPoint.ccp(141, 1481);
        levelPos[33] = CGPoint.ccp(51, 1522);
        levelPos[34] = CGPoint.ccp(20, 1618);
        levelPos[35] = CGPoint.ccp(17, 1720);
        levelPos[36] = CGPoint.ccp(63, 1816);
        levelPos[37] = CGPoint.ccp(96, 1918);
        levelPos[38] = CGPoint.ccp(119, 2024);
        levelPos[39] = CGPoint.ccp(108, 2131);
        levelPos[40] = CGPoint.ccp(62, 2227);
        levelPos[41] = CGPoint.ccp(25, 2320);
        levelPos[42] = CGPoint.ccp(13, 2419);
        levelPos[43] = CGPoint.ccp(29, 2518);
        levelPos[44] = CGPoint.ccp(115, 2567);
        levelPos[45] = CGPoint.ccp(215, 2573);
        levelPos[46] = CGPoint.ccp(298, 2524);
        levelPos[47] = CGPoint.ccp(314, 2425);
        levelPos[48] = CGPoint.ccp(314, 2326);
        levelPos[49] = CGPoint.ccp(340, 2227);
        levelPos[50] = CGPoint.ccp(427, 2172);
        levelPos[51] = CGPoint.ccp(526, 2168);
        levelPos[52] = CGPoint.ccp(623, 2199);
        levelPos[53] = CGPoint.ccp(662, 2298);
        levelPos[54] = CGPoint.ccp(668, 2397);
        levelPos[55] = CGPoint.ccp(640, 2493);
        levelPos[56] = CGPoint.ccp(606, 2590);
        levelPos[57] = CGPoint.ccp(549, 2672);
        levelPos[58] = CGPoint.ccp(463, 2731);
        levelPos[59] = CGPoint.ccp(371, 2772);
        levelPos[60] = CGPoint.ccp(267, 2793);
        levelPos[61] = CGPoint.ccp(168, 2829);
        levelPos[62] = CGPoint.ccp(87, 2887);
        levelPos[63] = CGPoint.ccp(25, 2967);
        levelPos[64] = CGPoint.ccp(32, 3069);
        levelPos[65] = CGPoint.ccp(66, 3168);
        levelPos[66] = CGPoint.ccp(107, 3262);
        levelPos[67] = CGPoint.ccp(180, 3332);
        levelPos[68] = CGPoint.ccp(256, 3396);
        levelPos[69] = CGPoint.ccp(352, 3425);
        levelPos[70] = CGPoint.ccp(447, 3455);
        levelPos[71] = CGPoint.ccp(541, 3495);
        levelPos[72] = CGPoint.ccp(618, 3570);
        levelPos[73] = CGPoint.ccp(650, 3664);
        levelPos[74] = CGPoint.ccp(662, 3776);
        levelPos[75] = CGPoint.ccp(618, 3854);
        levelPos[76] = CGPoint.ccp(541, 3910);
        levelPos[77] = CGPoint.ccp(444, 3928);
        levelPos[78] = CGPoint.ccp(366, 3857);
        levelPos[79] = CGPoint.ccp(347, 3751);
        levelPos[80] = CGPoint.ccp(302, 3655);
        levelPos[81] = CGPoint.ccp(201, 3626);
        levelPos[82] = CGPoint.ccp(98, 3625);
        levelPos[83] = CGPoint.ccp(29, 3693);
        // The table has exactly 85 entries, matching the button loop bound and the level cap
        // checked when a pass is animated.
        levelPos[84] = CGPoint.ccp(40, 3790);
        
        
        //레벨 배경화면
        for ( int i = 0; i < 4; ++i ) {
            // Four 1024-unit tiles are stacked upward from the bottom-left anchor to cover the map
            // height; for example tile 2 starts at getX(2048).
            GameSettings.newSprite(String.format("map%d", i), 0, GameSettings.getX(1024*i), background, 0, Ratio.RATIO_X).setAnchorPoint(CGPoint.ccp(0, 0));
        }
        
        
      //버튼 배치
        for ( int i = 0; i < 85; ++i ) {
            // Levels 11 onward are shifted 50 units right and 50 down from their table entry,
            // while levels 1 to 10 use it as is; for example level 11 goes from (106, 762) to
            // (156, 712) before scaling. Both axes use getX, so the map scales uniformly with
            // screen width.
            if ( i > 9 ) {
                createLevelButton(background, i+1, GameSettings.getX((int)(levelPos[i].x) + 50), GameSettings.getX((int)(levelPos[i].y) - 50));
            } else {
                createLevelButton(background, i+1, GameSettings.getX((int)(levelPos[i].x)), GameSettings.getX((int)(levelPos[i].y)));
            }
        }

        for ( int i = 0; i < m_aButtons.size(); ++i ) {
            // Each button gets its own menu placed at the origin, so item positions are read in
            // map coordinates. The menus go at z 1, above the tiles at z 0 and below the number
            // labels at z 2.
            CCMenu menuLevel = CCMenu.menu(m_aButtons.get(i));
            menuLevel.setPosition(CGPoint.ccp(0, 0));
            background.addChild(menuLevel, 1);
        }
		
		// scroll to last level
		CGPoint pos = m_aButtons.get(GameConfig.g_nLevel-1).getPosition();
		// Scroll so the current level sits about 345 design units above the bottom of the screen.
		// The offset is clamped so the map never scrolls below its start or past the top of its
		// 4096-unit height.
		float dy = pos.y - GameSettings.getX(345);
		// Worked case: at scale 1 a current button at y 1000 gives dy 655, and the map is shifted
		// down by 655. Level 1 at y 142 gives a negative dy, which is clamped to 0.
		if ( dy < 0 ) {
			dy = 0;
		} else if ( dy > GameSettings.DISX(4096.0f) - GameSettings.G_SHEIGHT ) {
			dy = GameSettings.DISX(4096.0f) - GameSettings.G_SHEIGHT;
		}
		background.setPosition(CGPoint.ccp(0, -dy));
		
		// make a point
		pos = CGPoint.ccpAdd(pos, CGPoint.ccp(0, GameSettings.getX(100)));
		// The marker is placed 100 units above the current level button at z 3, above buttons and
		// labels.
		CCSprite spriteMapPoint = GameSettings.newSprite("map_point", pos.x, pos.y, background, 3, Ratio.RATIO_X);
		// The face is placed at fixed local coordinates inside the marker sprite.
		GameSettings.newSprite("map_point_face", 51.5f, 74.5f, spriteMapPoint, 0, Ratio.RATIO_X).setScale(1.0f);
		// After a passed level the marker plays a sound and moves on. The flag is cleared below,
		// so rebuilding the scene does not replay the animation.
		if ( GameConfig.g_bIsPassLevel ) {
			SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.cheesy);
			// Index g_nLevel is the next level's button. For level 85 there is no next button, so
			// the postcard check runs at once without a move.
			if ( GameConfig.g_nLevel < 85 ) {
				pos = m_aButtons.get(GameConfig.g_nLevel).getPosition();
				pos = CGPoint.ccpAdd(pos, CGPoint.ccp(0, GameSettings.getX(100)));
				// The postcard check runs only after the one-second move ends, through a callback
				// looked up by method name.
				spriteMapPoint.runAction(CCSequence.actions(CCMoveTo.action(1.0f, pos), CCCallFunc.action(this, "checkNewPostCard")));
			} else {
				checkNewPostCard();
			}
			GameConfig.g_bIsPassLevel = false;
		} else {
			// Without a pass no postcard popup is checked for; only the postcards panel is built.
			showNewPostCard();
		}

		// The map node is given its full scaled height before the scroll view wraps it.
		background.setContentSize(CGSize.make(GameSettings.G_SWIDTH, GameSettings.getX(4096)));
		CCScrollView scrollView = new CCScrollView(CGSize.make(GameSettings.G_SWIDTH, GameSettings.G_SHEIGHT), background);
		scrollView.bounces = true;
		scrollView.direction = 2;
		scrollView.setIsTouchEnabled(true);
		scrollView.setPosition(0, 0);
		// At z -1 the scroll view stays beneath the top panel and all menus added to this layer.
		addChild(scrollView, -1);

		GameSettings.newSprite("level_panel", GameSettings.getX(384), GameSettings.G_SHEIGHT-GameSettings.getX(50), this, 0, Ratio.RATIO_X);
		
		// Each handler named here must stay a public method of this class taking one Object.
		CCMenuItemImage btnLives = 
		GameSettings.newButton("btn_life", 
				GameSettings.getX(50), 
				GameSettings.G_SHEIGHT-GameSettings.getX(50), 
				this,
				"onClickLives", 
				true, 
				Ratio.RATIO_X);
		
		CCMenuItemImage btnSettings =
		GameSettings.newButton("btn_settings", 
				GameSettings.G_SWIDTH-GameSettings.getX(50),
				GameSettings.G_SHEIGHT-GameSettings.getX(50), 
				this,
				"onClickSettings", 
				true, 
				Ratio.RATIO_X);
		
		CCMenuItemImage btnPostCards =
		GameSettings.newButton("btn_post_cards", 
				GameSettings.getX(384), 
				GameSettings.getX(30), 
				this,
				"onClickPostCards", 
				true, 
				Ratio.RATIO_X);
		
		// Positioned at the origin, so item positions are in layer coordinates.
		menuCommon = CCMenu.menu(btnLives, btnSettings, btnPostCards);
		menuCommon.setPosition(CGPoint.ccp(0, 0));
		addChild(menuCommon);
		
		
		labelLife = GameSettings.newLabel(String.format("%d", GameConfig.g_nLives),
				40, 
				GameSettings.getX(50),
				GameSettings.G_SHEIGHT-GameSettings.getX(40), 
				this, 
				0, 
				Ratio.RATIO_X);
		labelLife.setColor(ccColor3B.ccBLACK);
		
		GameSettings.newLabel("Lives",
				25, 
				GameSettings.getX(50),
				GameSettings.G_SHEIGHT-GameSettings.getX(75), 
				this, 
				0, 
				Ratio.RATIO_X)
				.setColor(ccColor3B.ccBLACK);
		
		GameSettings.newSprite("gray_life_bar",
				GameSettings.G_SWIDTH/2,
				GameSettings.G_SHEIGHT-GameSettings.getX(70), 
				this, 
				2, 
				Ratio.RATIO_X);
		
		// The float cast comes before the division, so 3 lives give 60 percent instead of the 0
		// that integer division would give.
		progressLife = CCProgressTimer.progress("red_life_bar.png");
		progressLife.setType(2);
		progressLife.setPercentage((float) GameConfig.g_nLives / 5 * 100f);
		progressLife.setScale(GameSettings.G_SCALEX);
		progressLife.setPosition(CGPoint.ccp(GameSettings.G_SWIDTH  /2, GameSettings.G_SHEIGHT-GameSettings.getX(70)));
		addChild(progressLife, 2);
		
		labelLifeDescription = GameSettings.newLabel("FULL OF LIFE",
				25, 
				GameSettings.G_SWIDTH/2,
				GameSettings.G_SHEIGHT-GameSettings.getX(35), 
				this, 
				2, 
				Ratio.RATIO_X);
		labelLifeDescription.setColor(ccColor3B.ccGRAY);

		// Below five lives the first call fills the labels at once, and the schedule then
		// refreshes them every second until setTimerCount unschedules itself.
		if ( GameConfig.g_nLives < 5 ) {
			setTimerCount(0.0f);
			schedule("setTimerCount", 1.0f);
		}
		
		
		// The settings panel starts right of the visible map; onClickSettings slides the whole
		// layer left by 668 design units to reveal it.
		GameSettings.newSprite("settings_panel", GameSettings.getX(1102), GameSettings.G_SHEIGHT/2, this, 0, Ratio.RATIO_XY);
		
		// Settings buttons are placed vertically with getY, unlike the map items that use getX.
		CCMenuItemImage btnLeaderboard = 
		GameSettings.newButton("btn_highscore",
				GameSettings.getX(1102),
				GameSettings.getY(220), 
				this, 
				"onClickLeaderboard", 
				true,
				Ratio.RATIO_Y);
		
		CCMenuItemImage btnMoreApps =
		GameSettings.newButton("btn_more_apps", 
				GameSettings.getX(1102),
				GameSettings.getY(320), 
				this, 
				"onClickMoreApps", 
				true,
				Ratio.RATIO_Y);
		
		CCMenuItemImage btnMoreGames = 
		GameSettings.newButton("btn_more_games",
				GameSettings.getX(1102),
				GameSettings.getY(420), 
				this, 
				"onClickMoreGames", 
				true,
				Ratio.RATIO_Y);
		
		CCMenuItemImage btnReturnHome = 
		GameSettings.newButton("btn_return_home", 
				GameSettings.getX(1102),
				GameSettings.getY(520), 
				this, 
				"onClickReturnHome", 
				true,
				Ratio.RATIO_Y);
		
		CCMenuItemImage btnShare = 
		GameSettings.newButton("btn_share_1", 
				GameSettings.getX(1192),
				GameSettings.getY(640), 
				this, 
				"onClickShare", 
				true,
				Ratio.RATIO_Y);
		
		CCMenuItemImage btnRate =
		GameSettings.newButton("btn_rate", 
				GameSettings.getX(992),
				GameSettings.getY(640), 
				this, 
				"onClickRate", 
				true,
				Ratio.RATIO_Y);
		
		CCMenuItemImage btnTutorial = 
		GameSettings.newButton("btn_tutorial", 
				GameSettings.getX(1102),
				GameSettings.getX(35),
				this, 
				"onClickTutorial", 
				true,
				Ratio.RATIO_X);
		
		CCMenuItemToggle  btnSFX =
		GameSettings.newToggleButton("check", 
				GameSettings.getX(992),
				GameSettings.getY(738), 
				this, 
				"onClickSFX", 
				true, 
				Ratio.RATIO_X);
		// Index 0 is shown when the option is on; the handlers flip the flag and do not read the
		// toggle index.
		btnSFX.setSelectedIndex(GameConfig.g_bSFX?0:1);

		CCMenuItemToggle  btnMusic =
		GameSettings.newToggleButton("check", 
				GameSettings.getX(1192),
				GameSettings.getY(738), 
				this, 
				"onClickMusic", 
				true, 
				Ratio.RATIO_X);
		btnMusic.setSelectedIndex(GameConfig.g_bMusic?0:1);

		menuSettings = CCMenu.menu(btnLeaderboard, btnMoreApps, btnMoreGames, btnReturnHome,
				btnShare, btnRate, btnTutorial, btnSFX, btnMusic);
		menuSettings.setPosition(CGPoint.ccp(0, 0));
		addChild(menuSettings);
		
		labelSettings[0][0] =
		GameSettings.newLabel("Sound",
				25,
				GameSettings.getX(992),
				GameSettings.getY(830), 
				this, 
				0,
				Ratio.RATIO_X);
		
		labelSettings[0][1] =
		GameSettings.newLabel("Music", 
				25,
				GameSettings.getX(1192),
				GameSettings.getY(830), 
				this, 
				0, 
				Ratio.RATIO_X);
		
		CCMenuItemImage btnTutorials = 
		GameSettings.newButton("btn_tutorials",
				GameSettings.getX(1102),
				GameSettings.G_SHEIGHT-GameSettings.getX(42), 
				this, 
				"onClickTutorials", 
				true,
				Ratio.RATIO_X);
		
		CCMenuItemImage btnBasics =
		GameSettings.newButton("btn_basics", 
				GameSettings.getX(1102),
				GameSettings.getY(318), 
				this, 
				"onClickBasics", 
				true,
				Ratio.RATIO_X);
		
		CCMenuItemImage btnSquares =
		GameSettings.newButton("btn_squares", 
				GameSettings.getX(1102),
				GameSettings.getY(422), 
				this, 
				"onClickSquares", 
				true,
				Ratio.RATIO_X);
		
		CCMenuItemImage btnBombs = 
		GameSettings.newButton("btn_bombs", 
				GameSettings.getX(1102),
				GameSettings.getY(525), 
				this, 
				"onClickBombs", 
				true,
				Ratio.RATIO_X);
		
		CCMenuItemImage btnBackToSettings =
		GameSettings.newButton("btn_back_settings", 
				GameSettings.getX(1102),
				GameSettings.getY(800), 
				this, 
				"onClickBackToSettings", 
				true,
				Ratio.RATIO_X);

		menuTutorials = CCMenu.menu(btnTutorials, btnBasics, btnSquares, btnBombs, btnBackToSettings);
		// The tutorials menu is built beside the settings menu; onClickSettings hides it through
		// onClickTutorials before the panel is first shown.
		menuTutorials.setPosition(CGPoint.ccp(0, -GameSettings.getY(0)));
		addChild(menuTutorials);
		
		// With no lives left the refill popup opens right away. ccTouchesBegan keeps it open while
		// lives stay at zero.
		if ( GameConfig.g_nLives == 0 ) { // Show pop-up
			m_dialog = new MoreLifeLayer();
			addChild(m_dialog, 10);
			menuCommon.setIsTouchEnabled(false);
		}
	}

	/**
	 * Wraps a fresh layer in its own scene for use with the director's scene calls.
	 */
	public static CCScene scene() {
		CCScene scene = CCScene.node();

		LevelScene layer = new LevelScene();

		// add layer as a child to scene
		scene.addChild(layer);

		// return the scene
		return scene;
	}
	
	/**
	 * At five lives the tap only plays the click; otherwise the refill popup opens and the top bar
	 * is locked.
	 */
	public void onClickLives(Object pSender) {
		GameSettings.SFX_BTN();
		if ( GameConfig.g_nLives < 5 ) {
			m_dialog = new MoreLifeLayer();
			addChild(m_dialog, 10);
			menuCommon.setIsTouchEnabled(false);
		}
	}
	
	/**
	 * A negative layer x means the panel is showing, so the layer slides back. Otherwise it slides
	 * left and the panel is reset to its settings view first.
	 */
	public void onClickSettings(Object pSender) {
		GameSettings.SFX_BTN();
		if ( getPosition().x < 0 ) {
			runAction(CCMoveTo.action(0.5f, CGPoint.ccp(0, 0)));
		} else {
			runAction(CCMoveTo.action(0.5f, CGPoint.ccp(GameSettings.getX(-668), 0)));
			onClickTutorials(pSender);
		}
	}
	
	/**
	 * The postcards panel hangs below the screen bottom (top-left anchor at the origin), so
	 * sliding the layer up 640 units brings it into view. A positive y means it is already
	 * showing.
	 */
	public void onClickPostCards(Object pSender) {
		GameSettings.SFX_BTN();
		if ( getPosition().y > 0 ) {
			runAction(CCMoveTo.action(0.5f, CGPoint.ccp(0, 0)));
		} else {
			runAction(CCMoveTo.action(0.5f, CGPoint.ccp(0, GameSettings.getX(640))));
		}
	}
	
	public void onClickRemoveADS(Object pSender) {
		GameSettings.SFX_BTN();
	}
	
	public void onClickRestore(Object pSender) {
		GameSettings.SFX_BTN();
	}
	
	public void onClickLeaderboard(Object pSender) {
		GameSettings.SFX_BTN();
		Common.showLeaderboard();
	}
	
	public void onClickAchievements(Object pSender) {
		GameSettings.SFX_BTN();
	}
	
	public void onClickMoreApps(Object pSender) {
		GameSettings.SFX_BTN();
		MainActivity.me.showMoreApps();
	}
	
	public void onClickMoreGames(Object pSender) {
		GameSettings.SFX_BTN();
		MainActivity.me.showMoreGames();
	}
	
	public void onClickReturnHome(Object pSender) {
		GameSettings.SFX_BTN();
		CCDirector.sharedDirector().replaceScene(StartScene.scene());
	}
	
	public void onClickShare(Object pSender) {
		GameSettings.SFX_BTN();
		// The share text ends with the store page link held by MainActivity.
		String str = "Hook Up Now! Download this game: " + MainActivity.STORE_PAGE;
		Common.shareMessage(str);
	}
	
	public void onClickRate(Object pSender) {
		GameSettings.SFX_BTN();
		MainActivity.me.showRateApp();
	}
	
	/**
	 * Flips the flag, sets effect volume to full or silent, then saves the settings.
	 */
	public void onClickSFX(Object pSender) {
		GameSettings.SFX_BTN();
		GameConfig.g_bSFX = !GameConfig.g_bSFX;
		if ( GameConfig.g_bSFX ) {
			SoundEngine.sharedEngine().setEffectsVolume(1.0f);
		} else {
			SoundEngine.sharedEngine().setEffectsVolume(0.0f);
		}
		GameConfig.saveGameInfo();
	}
	
	/**
	 * Same pattern as the sound toggle, but applied to the background music volume.
	 */
	public void onClickMusic(Object pSender) {
		GameSettings.SFX_BTN();
		GameConfig.g_bMusic = !GameConfig.g_bMusic;
		if ( GameConfig.g_bMusic ) {
			SoundEngine.sharedEngine().setSoundVolume(1.0f);
		} else {
			SoundEngine.sharedEngine().setSoundVolume(0.0f);
		}
		GameConfig.saveGameInfo();
	}
	
	/**
	 * Flips the flag, then schedules or cancels the alarm through MainActivity before saving.
	 */
	public void onClickNotifications(Object pSender) {
		GameSettings.SFX_BTN();
		GameConfig.g_bNotifications = !GameConfig.g_bNotifications;
		if ( GameConfig.g_bNotifications ) {
			MainActivity.me.createAlarm();
		} else {
			MainActivity.me.cancelAlarm();
		}
		GameConfig.saveGameInfo();
		
	}
	
	/**
	 * Only the flag is flipped and saved; no other state changes here.
	 */
	public void onClickVibrate(Object pSender) {
		GameSettings.SFX_BTN();
		GameConfig.g_bVibrate = !GameConfig.g_bVibrate;
		GameConfig.saveGameInfo();
	}
	
	/**
	 * Shows the tutorials list: settings slide up one screen height and the tutorials menu slides
	 * to the origin. The captions move by a relative amount, while onClickTutorials returns them
	 * with an absolute move, so repeated toggles do not drift.
	 */
	public void onClickTutorial(Object pSender) {
		GameSettings.SFX_BTN();
		menuSettings.runAction(CCMoveTo.action(0.5f, CGPoint.ccp(0, GameSettings.G_SHEIGHT)));
		menuTutorials.runAction(CCMoveTo.action(0.5f, CGPoint.ccp(0, 0)));
		
		for ( int i = 0; i < 2; ++i ) {
			for ( int j = 0; j < 2; ++j ) {
				// only the first row of labels is created
				if ( labelSettings[i][j] != null ) {
					labelSettings[i][j].runAction(CCMoveBy.action(0.5f, CGPoint.ccp(0, GameSettings.G_SHEIGHT)));
				}
			}
		}
	}

	/**
	 * The tutorial is pushed over this scene, so returning from it comes back to the map.
	 */
	public void onClickBasics(Object pSender) {
		GameSettings.SFX_BTN();
		CCDirector.sharedDirector().pushScene(BasicsTutorialScene.scene());
	}
	
	public void onClickSquares(Object pSender) {
		GameSettings.SFX_BTN();
		CCDirector.sharedDirector().pushScene(SquaresTutorialScene.scene());
	}
	
	public void onClickBombs(Object pSender) {
		GameSettings.SFX_BTN();
		CCDirector.sharedDirector().pushScene(BombsTutorialScene.scene());
	}
	
	public void onClickBackToSettings(Object pSender) {
		GameSettings.SFX_BTN();
		onClickTutorials(pSender);
	}
	
	/**
	 * Restores the settings view: settings back at the origin, tutorials one screen height down,
	 * captions at y 781.
	 */
	public void onClickTutorials(Object pSender) {
		GameSettings.SFX_BTN();
		menuSettings.runAction(CCMoveTo.action(0.5f, CGPoint.ccp(0, 0)));
		menuTutorials.runAction(CCMoveTo.action(0.5f, CGPoint.ccp(0, -GameSettings.G_SHEIGHT)));
		labelSettings[0][0].runAction(CCMoveTo.action(0.5f, CGPoint.ccp(GameSettings.getX(992), GameSettings.getY(781))));
		labelSettings[0][1].runAction(CCMoveTo.action(0.5f, CGPoint.ccp(GameSettings.getX(1192), GameSettings.getY(781))));

	}
	
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Any touch closes an open popup, except while lives are zero, so the refill popup cannot
		// be dismissed without lives. Returning true claims the touch.
		if ( GameConfig.g_nLives > 0 && m_dialog != null ) {
			m_dialog.removeFromParentAndCleanup(true);
			m_dialog = null;
			menuCommon.setIsTouchEnabled(true);
		}
		
		return true;
	}
	
	/**
	 * If a popup is open the tap only closes it. The button's action runs on a later tap.
	 */
	public void onClickLevel(Object pSender) {
		
		if ( m_dialog != null ) {
			m_dialog.removeFromParentAndCleanup(true);
			m_dialog = null;
			menuCommon.setIsTouchEnabled(true);
			return;
		}
		
		GameSettings.SFX_BTN();
		// The tag holds the 1-based level number set in createLevelButton.
		CCMenuItemImage btn = (CCMenuItemImage) pSender;
		
		SharedPreferences p = MainActivity.me.getPreferences(Context.MODE_PRIVATE);
	
		// The preference key is spelled as it stands; changing the spelling would make every
		// player look new.
		boolean isLaunched = p.getBoolean("islunched", false);

		// first launch goes to the tutorial
		if (isLaunched)
		{
			 // With zero lives the tap does nothing and g_nLevel keeps its old value.
			 if ( GameConfig.g_nLives > 0 ) {
			 GameConfig.g_nLevel = btn.getTag();
			 GameConfig.loadLevelInfo();
			 m_dialog = new StartGameLayer();
			 addChild(m_dialog, 3);
			 menuCommon.setIsTouchEnabled(false);
			 }
		} else {
			// commit writes the flag at once, so the tutorial detour happens only on the first
			// level tap.
			final SharedPreferences.Editor e = p.edit();
			e.putBoolean("islunched", true);
			e.commit();
			CCDirector.sharedDirector().pushScene(BasicsTutorialScene.scene());
		}
		
		
		// Sent on every path past the popup check, and it reports g_nLevel, which stays unchanged
		// on the tutorial and zero-life paths.
		GameConfig.onSendGA("Level_info", "click_level_action", "Now playing Level" + GameConfig.g_nLevel, 1L);
	}
	
	
	//Back end 레벨이 무슨 레벨인지 보여준다.
	public void createLevelButton(CCNode target, int levelNumber, float x, float y) {
		
		
		// The rating picks the image name; for example rating 2 loads "btn_level2". g_aRating is
		// indexed by the 1-based level number, so it needs at least 86 slots for level 85.
		CCMenuItemImage btnLevel = GameSettings.newButton("btn_level"+GameConfig.g_aRating[levelNumber], x, y, this, "onClickLevel", true, Ratio.RATIO_X);
		btnLevel.setTag(levelNumber);
		m_aButtons.add(btnLevel);
		
		// The number label is added straight to the map at z 2 so it draws over the button.
		GameSettings.newLabel(""+levelNumber, 
				30, 
				x, 
				y, 
				target, 
				2, 
				Ratio.RATIO_X)
				.setColor(ccColor3B.ccBLACK);
		
		// A level with no rating is locked only when the previous level also has none, and level 1
		// is never locked. For example, with ratings 3, 0, 0 for levels 4, 5 and 6, level 5 stays
		// open and level 6 is locked.
		if ( GameConfig.g_aRating[levelNumber] == 0 ) {
			if ( levelNumber > 1 && GameConfig.g_aRating[levelNumber-1] == 0 ) {
				btnLevel.setIsEnabled(false);
			}
		}
	}

	/**
	 * Runs on the one-second schedule and refreshes the bar and both life labels.
	 */
	public void setTimerCount(float interval) {
		if ( !GameConfig.g_bADS ) {
		}
		
		float f = GameConfig.getLifePercent();
		progressLife.setPercentage(f);

		// At a full bar the countdown stops and the labels show the full state.
		if ( f == 100 ) {

			labelLifeDescription.setString("FULL OF LIFE");
			labelLife.setString(""+GameConfig.g_nLives);
			unschedule("setTimerCount");
		} else {

			SharedPreferences p = MainActivity.me.getPreferences(Context.MODE_PRIVATE);
			// LastTime defaults to 0 when it was never stored.
			long lasttime = p.getLong("LastTime", 0);

			// Time left is the bonus period minus the time elapsed since LastTime. The split below
			// treats it as seconds, so 754 gives 12 minutes and 34 seconds, shown as "12:34".
			long leftTime = GameConfig.TIME_LIFE_BONUS - (GameConfig.curTime() - lasttime);

			int minutes= (int) (leftTime / 60);
			int seconds = (int) (leftTime - minutes * 60.0);
			labelLifeDescription.setString(String.format("%02d:%02d UNTIL YOUR NEXT LIFE", minutes, seconds));
			labelLife.setString(String.format("%d", GameConfig.g_nLives));
		}
	}
	
	/**
	 * Opens the new-postcard popup when the current level is one of the four milestone levels and
	 * its matching achievement is not yet set, then always builds the postcards panel.
	 */
	public void checkNewPostCard() {
        if ( GameConfig.g_nLevel == GameConfig.LEVEL_HOME && !GameConfig.g_bAchievement[0] ||
        	GameConfig.g_nLevel == GameConfig.LEVEL_SEA && !GameConfig.g_bAchievement[1] ||
        	GameConfig.g_nLevel == GameConfig.LEVEL_ICE && !GameConfig.g_bAchievement[2] ||
        	GameConfig.g_nLevel == GameConfig.LEVEL_FIRE && !GameConfig.g_bAchievement[3] ) {
            m_dialog = new NewPostCardLayer();
            addChild(m_dialog, 3);
            
            menuCommon.setIsTouchEnabled(false);
        }
        showNewPostCard();
	}
	
	/**
	 * Lays out unlocked postcards on a 3x3 grid inside the panel. k counts every cell, unlocked or
	 * not, so each achievement keeps a fixed cell; for example k 4 is column 1, row 1, at (384,
	 * 320) in panel coordinates.
	 */
	public void showNewPostCard() {
		CCSprite spritePostCards = GameSettings.newSprite("post_cards_panel", 0, 0, this, 0, Ratio.RATIO_X);
		spritePostCards.setAnchorPoint(CGPoint.ccp(0, 1));
        for ( int j = 0, k = 0; j < 3; ++j ) {
            for ( int i = 0; i < 3; ++i ) {
                // Cells beyond ACHIEVEMENT_COUNT are skipped, which also keeps the achievement
                // array index in range.
                if ( k < GameConfig.ACHIEVEMENT_COUNT && GameConfig.g_bAchievement[k] ) {
                    GameSettings.newSprite("achievements_" + k, i * 200 + 184, 520 - j * 200, spritePostCards, 0, Ratio.RATIO_X).setScale(1.0f);
                }
                ++k;
            }
        }
	}

}

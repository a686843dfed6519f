/*
 * Runs a one-round bomb tutorial on a 5x5 board. After a three-second caption, the player must
 * draw a closed loop of green dots around the yellow dot, which turns that dot into a bomb that
 * then detonates. Touch handlers build the drawn path in m_aOrbit and draw renders it. On release,
 * removeColorDot marks dots for removal, generateBomb converts enclosed dots, and cleanDots drops
 * and refills the board. Later steps are chained through delayed actions run on labelTip:
 * removeAnchorDot clears anchors, detonates a bomb, restarts the board or steps through closing
 * captions with nextScene until the scene is popped. All methods share the [col][row] grids
 * m_aDots, m_aMap and m_aBlock, with row 0 at the bottom.
 */
package com.bravatix.foodmatchcraze.tutorial;

import android.view.MotionEvent;

import com.bravatix.foodmatchcraze.MainActivity;
import com.bravatix.foodmatchcraze.R;
import com.bravatix.foodmatchcraze.commons.DotSprite;
import com.bravatix.foodmatchcraze.commons.DotSprite.DotType;
import com.bravatix.foodmatchcraze.commons.MapSprite;
import com.bravatix.foodmatchcraze.utils.GameConfig;
import com.bravatix.foodmatchcraze.utils.GameSettings;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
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

public class BombsTutorialScene extends CCLayer {

	/**
	 * Builds a new scene holding one fresh layer; the layer finishes its run with popScene in
	 * nextScene.
	 */
	public static CCScene scene() {
		CCScene scene = CCScene.node();
		BombsTutorialScene layer = new BombsTutorialScene();
		scene.addChild(layer);
		return scene;
	}

	/**
	 * Grids are indexed [col][row] and sized 10x20, but only the first m_nDotCols by m_nDotRows
	 * cells (5x5 here) are used; after cleanDots every used cell of m_aDots holds a dot, with
	 * DOT_NONE dots standing in for empty cells.
	 */
	DotSprite m_aDots[][] = new DotSprite[10][20]; /*
													 * Mang chua cac quan
													 * Pattern
													 */
	MapSprite m_aMap[][] = new MapSprite[10][20]; /* Mang chua cac o ban do */
	int m_nDotCols; /* So cot cua quan Pattern */
	int m_nDotRows;// So hang cua quan Pattern

	float startX;/* Toa do cua quan Pattern theo truc X ke tu pixel trai */
	float startY;/* Toa do cua quan Pattern theo truc Y ke tu pixel duoi */
	/**
	 * Set once a bomb has been detonated in the current round, so removeAnchorDot moves on to the
	 * closing captions instead of rebuilding the board; createMap clears it.
	 */
	boolean isGameOver;
	/**
	 * Board layout: 2 marks a playable cell holding a dot, 0 a blank cell; createBlock reads
	 * neighbours from it, so it must be fully filled before any block is created.
	 */
	int[][] m_aBlock = new int[10][20];

	/**
	 * Last touch point in GL coordinates, the free end of the line that draw extends from the path
	 * while isMove is set.
	 */
	CGPoint curPos;

	CCLabel labelTip;
	CCLabel labelTip1;
	CCLabel labelTip2;

	/**
	 * Builds the white background and the three caption labels, preloads the explosion animation,
	 * and after three seconds calls createMap through a delayed action run on labelTip.
	 */
	BombsTutorialScene() {
		CCColorLayer colorLayer = CCColorLayer.node(ccColor4B.ccc4(255, 255,
				255, 255), GameSettings.G_SWIDTH, GameSettings.G_SHEIGHT);
		this.addChild(colorLayer, -1);
		labelTip = GameSettings.newLabel("Here's the final", 40,
				GameSettings.G_SWIDTH / 2, GameSettings.G_SHEIGHT / 2
						+ GameSettings.getX(20), this, 1, GameSettings.Ratio.RATIO_X);
		labelTip.setColor(ccColor3B.ccBLACK);
		labelTip1 = GameSettings.newLabel("Food Match Craze secret.", 40,
				GameSettings.G_SWIDTH / 2, GameSettings.G_SHEIGHT / 2
						- GameSettings.getX(20), this, 1, GameSettings.Ratio.RATIO_X);
		labelTip1.setColor(ccColor3B.ccBLACK);
		// labelTip2 starts at a negative x, off the left edge, and stays out of view until
		// nextScene moves it to the centre.
		labelTip2 = GameSettings.newLabel("Food Match Craze secret.", 40,
				-GameSettings.G_SWIDTH / 2, GameSettings.G_SHEIGHT / 2
						- GameSettings.getX(20), this, 1, GameSettings.Ratio.RATIO_X);
		labelTip2.setColor(ccColor3B.ccBLACK);

		// 13 frames at 0.05 s give a 0.65 s explosion, the same delay removeBombDot waits before
		// calling removeExploidDot.
		animationBomb = CCAnimation.animation("Bomb", 0.05f);
		for (int i = 0; i < 13; i++) {
			animationBomb.addFrame(String.format("LaserShot_%02d.png", i));
		}

		m_aOrbit = new ArrayList<DotSprite>();

		labelTip.runAction(CCSequence.actions(CCDelayTime.action(3),
				CCCallFunc.action(this, "createMap")));
	}

	/**
	 * Builds or rebuilds the tutorial board and opens it to touch; removeAnchorDot calls it again
	 * after a round that made no bomb, once the old sprites have been removed.
	 */
	public void createMap() {
		this.setIsTouchEnabled(true);
		isGameOver = false;

		labelTip.setString("Trap the yellow dot");
		labelTip.setPosition(CGPoint.ccp(GameSettings.G_SWIDTH / 2,
				GameSettings.G_SHEIGHT / 2 + GameSettings.getX(320)));

		labelTip1.setString("within a green square.");
		labelTip1.setPosition(CGPoint.ccp(GameSettings.G_SWIDTH / 2,
				GameSettings.G_SHEIGHT / 2 + GameSettings.getX(280)));

		m_nDotCols = 5;
		m_nDotRows = 5;
		// Centres the board: with 5 columns startX is the screen centre minus 2 steps, so column 2
		// sits exactly at the centre; startY does the same for rows.
		startX = GameSettings.G_SWIDTH / 2 - (m_nDotCols - 1) * DotSprite.DOT_STEP / 2;
		startY = GameSettings.G_SHEIGHT / 2 - (m_nDotRows - 1) * DotSprite.DOT_STEP / 2;

		// A yellow dot at the centre ringed by eight green dots, plus four isolated green corners;
		// the DOT_NONE cells here match the 0 cells of m_aBlock below.
		createDot(0, 0, DotType.DOT_GREEN);
		createDot(1, 0, DotType.DOT_NONE);
		createDot(2, 0, DotType.DOT_NONE);
		createDot(3, 0, DotType.DOT_NONE);
		createDot(4, 0, DotType.DOT_GREEN);

		createDot(0, 1, DotType.DOT_NONE);
		createDot(1, 1, DotType.DOT_GREEN);
		createDot(2, 1, DotType.DOT_GREEN);
		createDot(3, 1, DotType.DOT_GREEN);
		createDot(4, 1, DotType.DOT_NONE);

		createDot(0, 2, DotType.DOT_NONE);
		createDot(1, 2, DotType.DOT_GREEN);
		createDot(2, 2, DotType.DOT_YELLOW);
		createDot(3, 2, DotType.DOT_GREEN);
		createDot(4, 2, DotType.DOT_NONE);

		createDot(0, 3, DotType.DOT_NONE);
		createDot(1, 3, DotType.DOT_GREEN);
		createDot(2, 3, DotType.DOT_GREEN);
		createDot(3, 3, DotType.DOT_GREEN);
		createDot(4, 3, DotType.DOT_NONE);

		createDot(0, 4, DotType.DOT_GREEN);
		createDot(1, 4, DotType.DOT_NONE);
		createDot(2, 4, DotType.DOT_NONE);
		createDot(3, 4, DotType.DOT_NONE);
		createDot(4, 4, DotType.DOT_GREEN);

		m_aBlock[0][0] = 2;
		m_aBlock[1][0] = 0;
		m_aBlock[2][0] = 0;
		m_aBlock[3][0] = 0;
		m_aBlock[4][0] = 2;

		m_aBlock[0][1] = 0;
		m_aBlock[1][1] = 2;
		m_aBlock[2][1] = 2;
		m_aBlock[3][1] = 2;
		m_aBlock[4][1] = 0;

		m_aBlock[0][2] = 0;
		m_aBlock[1][2] = 2;
		m_aBlock[2][2] = 2;
		m_aBlock[3][2] = 2;
		m_aBlock[4][2] = 0;

		m_aBlock[0][3] = 0;
		m_aBlock[1][3] = 2;
		m_aBlock[2][3] = 2;
		m_aBlock[3][3] = 2;
		m_aBlock[4][3] = 0;

		m_aBlock[0][4] = 2;
		m_aBlock[1][4] = 0;
		m_aBlock[2][4] = 0;
		m_aBlock[3][4] = 0;
		m_aBlock[4][4] = 2;

		// Blocks are created only after m_aBlock is complete because createBlock inspects
		// neighbouring cells.
		for (int i = 0; i < m_nDotCols; i++)
			for (int j = 0; j < m_nDotRows; j++) {
				createBlock(i, j, m_aBlock[i][j]);
			}
	}

	/*
	 * Ham lay toa do cua Dot theo Collum va Row ke tu trai qua phai, duoi len
	 * tren
	 */

	CGPoint getPositionFromColAndRow(int col, int row) {
		// Row 0 is the bottom row since y grows upward in GL coordinates; for example col 2, row 2
		// maps to (startX + 2 steps, startY + 2 steps), the board centre.
		return CGPoint.ccp(startX + DotSprite.DOT_STEP * col, startY
				+ DotSprite.DOT_STEP * row);
	}

	/* Ham khoi tao quan Pattern tai cot va hang, roi tu tren xuong */
	void createDot(int col, int row, DotType index) {

		// Places the dot ten steps above its cell and queues a fall lasting five times
		// DOT_MOVE_TIME, so the opening board drops into place.
		this.m_aDots[col][row] = new DotSprite();
		this.m_aDots[col][row].setDot(index);
		this.m_aDots[col][row].setColRow(col, row);
		this.m_aDots[col][row].setPosition(CGPoint.ccpAdd(
				getPositionFromColAndRow(col, row),
				CGPoint.ccp(0, DotSprite.DOT_STEP * 10f)));
		this.m_aDots[col][row].addActions(
				CCMoveTo.action(DotSprite.DOT_MOVE_TIME * 5,
						getPositionFromColAndRow(col, row)), true);
		this.m_aDots[col][row].runMove();

		this.addChild(this.m_aDots[col][row], 1);
	}

	/**
	 * A nonzero index goes straight to MapSprite; a 0 cell gets a bitmask of which sides touch a
	 * playable cell or the board edge (1 below, 2 left, 4 above, 8 right), plus 100. For example
	 * cell (1,0): left (0,0) is 2 so +2, right (2,0) is 0, bottom edge +1, above (1,1) is 2 so +4,
	 * giving 107.
	 */
	void createBlock(int col, int row, int index) {

		if (index == 0) {

			// At an edge the outside side always counts as set and only the inner neighbour is
			// checked; with 5 columns a column cannot be both first and last, so at most one
			// branch runs.
			if ((col == 0) || (col == m_nDotCols - 1)) {

				if (col == 0) {
					index = index + 2;
					if (m_aBlock[col + 1][row] != 0) {
						index = index + 8;
					}
				}
				if (col == m_nDotCols - 1) {
					index = index + 8;
					if (m_aBlock[col - 1][row] != 0) {
						index = index + 2;
					}
				}
			} else {
				if (m_aBlock[col - 1][row] != 0) {
					index = index + 2;
				}
				if (m_aBlock[col + 1][row] != 0) {
					index = index + 8;
				}
			}

			// Rows follow the same rule: the bottom edge sets 1 and the top edge sets 4.
			if ((row == 0) || (row == m_nDotRows - 1)) {
				if (row == 0) {
					index = index + 1;
					if (m_aBlock[col][row + 1] != 0) {
						index = index + 4;
					}
				}

				if (row == m_nDotRows - 1) {
					index = index + 4;
					if (m_aBlock[col][row - 1] != 0) {
						index = index + 1;
					}
				}
			} else {
				if (m_aBlock[col][row - 1] != 0) {
					index = index + 1;
				}

				if (m_aBlock[col][row + 1] != 0) {
					index = index + 4;
				}
			}
			index = index + 100;
		}
		m_aMap[col][row] = new MapSprite(index);
		m_aMap[col][row].setPosition(getPositionFromColAndRow(col, row));
		this.addChild(m_aMap[col][row], 2);
	}

	/**
	 * True while the path may still grow and the free line to the finger is drawn; cleared when
	 * the path closes a loop or the touch ends, and set again when backtracking reopens a loop.
	 */
	boolean isMove;
	/**
	 * Line colour of the current path, chosen from the first dot's type in ccTouchesBegan.
	 */
	int startR;
	int startG;
	int startB;
	/**
	 * Dots of the current drag in order; a closed loop shows up as the last entry repeating an
	 * earlier dot. removeAnchorDot also reuses it to hand anchor dots to removeColorDot.
	 */
	ArrayList<DotSprite> m_aOrbit;

	/**
	 * Starts a new path at the touched dot; a touch that misses a selectable dot leaves the path
	 * empty, so ccTouchesMoved ignores the drag and removeColorDot removes nothing.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		curPos = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));

		m_aOrbit.clear();
		DotSprite tmpDot = findDot(curPos);

		if (tmpDot != null) {
			SoundEngine.sharedEngine().playEffect(MainActivity.me,
					R.raw.dots_click);
			isMove = true;

			// Picks the path colour from the starting dot's type; any other type draws black.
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

			m_aOrbit.add(tmpDot);
			tmpDot.selectedDot();
		}
		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		curPos = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));

		// A dot joins the path only when it differs from the last dot, has the same type and is
		// one orthogonal step away (Manhattan distance 1), so diagonal moves are ignored.
		if (m_aOrbit.size() > 0) {

			DotSprite tmpDot = findDot(curPos);

			if (tmpDot != null) {
				DotSprite beforeDot = m_aOrbit.get(m_aOrbit.size() - 1);

				if ((tmpDot != beforeDot)
						&& (tmpDot.dotIndex == beforeDot.dotIndex)
						&& (Math.abs(tmpDot.dotCol - beforeDot.dotCol)
								+ Math.abs(tmpDot.dotRow - beforeDot.dotRow) == 1)) {

					// Moving back onto the second-to-last dot undoes the last step; setting isMove
					// here also reopens a loop that had closed.
					if (m_aOrbit.size() > 1) {
						beforeDot = m_aOrbit.get(m_aOrbit.size() - 2);
						if (tmpDot == beforeDot) {
							m_aOrbit.remove(m_aOrbit.size() - 1);
							isMove = true;
							return false;
						}
					}

					// After a loop has closed, further dots are refused until the player
					// backtracks.
					if (!isMove) return false;
					isMove = true;
					m_aOrbit.add(tmpDot);

					// A new dot that already appears earlier in the path closes a loop: a sound is
					// chosen by path length, every dot of that type on the board is highlighted,
					// and isMove is cleared. For the smallest square loop the path holds 5 entries
					// (four dots plus the repeat), so gs_17 + 1 plays; from 21 entries on, gs_20
					// is used.
					for (int i = 0; i < m_aOrbit.size() - 1; i++) {
						beforeDot = m_aOrbit.get(i);

						if (beforeDot == tmpDot) {
							if (m_aOrbit.size() < 21)
								SoundEngine.sharedEngine().playEffect(
										MainActivity.me,
										R.raw.gs_17
												+ (m_aOrbit.size() - 4));
							else
								SoundEngine.sharedEngine().playEffect(
										MainActivity.me,
										R.raw.gs_20);

							// Scans this tutorial's own 5x5 board.
							for (int ii = 0; ii < m_nDotCols; ii++)
								for (int jj = 0; jj < m_nDotRows; jj++) {
									if ((m_aDots[ii][jj] != null)
											&& (m_aDots[ii][jj].dotIndex == tmpDot.dotIndex)) {
										(m_aDots[ii][jj]).selectedDot();
									}
								}
							isMove = false;
							return false;
						}
					}

					// A plain extension plays a note offset by path length within the current
					// level's sound set, so a two-dot path plays a01 + 1 on home levels; from 21
					// entries the set's last note repeats.
					if (m_aOrbit.size() < 21) {
						if (GameConfig.g_nLevel <= GameConfig.LEVEL_HOME)
							SoundEngine.sharedEngine().playEffect(
									MainActivity.me,
									R.raw.a01 + m_aOrbit.size() - 1);
						else if (GameConfig.g_nLevel <= GameConfig.LEVEL_SEA)
							SoundEngine
									.sharedEngine()
									.playEffect(
											MainActivity.me,
											R.raw.uw_01 + m_aOrbit.size() - 1);
						else if (GameConfig.g_nLevel <= GameConfig.LEVEL_ICE)
							SoundEngine
									.sharedEngine()
									.playEffect(
											MainActivity.me,
											R.raw.ice_01 + m_aOrbit.size() - 1);
						else if (GameConfig.g_nLevel <= GameConfig.LEVEL_FIRE)
							SoundEngine.sharedEngine().playEffect(
									MainActivity.me,
									R.raw.a01 + m_aOrbit.size() - 1);
					} else {
						if (GameConfig.g_nLevel <= GameConfig.LEVEL_HOME)
							SoundEngine.sharedEngine().playEffect(
									MainActivity.me,
									R.raw.a20);
						else if (GameConfig.g_nLevel <= GameConfig.LEVEL_SEA)
							SoundEngine
									.sharedEngine()
									.playEffect(
											MainActivity.me,
											R.raw.uw_20);
						else if (GameConfig.g_nLevel <= GameConfig.LEVEL_ICE)
							SoundEngine
									.sharedEngine()
									.playEffect(
											MainActivity.me,
											R.raw.ice_20);
						else if (GameConfig.g_nLevel <= GameConfig.LEVEL_FIRE)
							SoundEngine.sharedEngine().playEffect(
									MainActivity.me,
									R.raw.a20);
					}
					tmpDot.selectedDot();
					return true;
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * Lifting and cancelling the touch both finish the path through removeColorDot.
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		curPos = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		removeColorDot();
		return true;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		curPos = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		removeColorDot();
		return true;
	}

	/**
	 * Draws the path as 10-pixel-wide segments between consecutive dots in its colour and, while
	 * isMove is set, one more segment from the last dot to the finger.
	 */
	@Override
	public void draw(GL10 gl) {
		if (m_aOrbit.size() > 0) {
			gl.glColor4f(startR / 255f, startG / 255f, startB / 255f, 1.0f);
			gl.glLineWidth(10);
			DotSprite beforeDot;

			for (int i = 1; i < m_aOrbit.size(); i++) {
				beforeDot = m_aOrbit.get(i - 1);
				DotSprite afterDot = m_aOrbit.get(i);

				CCDrawingPrimitives.ccDrawLine(gl, beforeDot.getPosition(),
						afterDot.getPosition());
			}

			if (isMove) {
				beforeDot = m_aOrbit.get(m_aOrbit.size() - 1);

				CCDrawingPrimitives.ccDrawLine(gl, beforeDot.getPosition(),
						curPos);
			}
		}
	}

	/**
	 * Returns the dot whose bounding box holds the point only if its map index is above 1 and its
	 * type is before DOT_ANCHOR and not DOT_NONE. The first box containing the point decides, so a
	 * hit on a non-selectable dot returns null without checking others. Every used cell must hold
	 * a dot.
	 */
	DotSprite findDot(CGPoint pos) {
		for (int i = 0; i < m_nDotCols; i++)
			for (int j = 0; j < m_nDotRows; j++) {
				if (m_aDots[i][j].getBoundingBox().contains(pos.x, pos.y)) {
					if ((m_aMap[i][j].mapIndex > 1)
							&& (m_aDots[i][j].dotIndex.ordinal() < DotType.DOT_ANCHOR
									.ordinal())
							&& (m_aDots[i][j].dotIndex != DotType.DOT_NONE)) {
						return m_aDots[i][j];
					} else
						return null;
				}
			}
		return null;
	}

	/**
	 * Ends a path. A lone dot is dropped unless it is an anchor; paths of two or more dots are
	 * removed. A path longer than 3 that closed a loop also creates bombs inside the loop and
	 * removes every dot of the loop's type. The board is then refilled, and removeAnchorDot is
	 * scheduled after the falls finish.
	 */
	void removeColorDot() {
		isMove = false;
		DotSprite tmp = null;
		if (m_aOrbit.size() < 2) {
			if (m_aOrbit.size() > 0) {
				tmp = m_aOrbit.get(m_aOrbit.size() - 1);
				if (tmp.dotIndex != DotType.DOT_ANCHOR) {
					m_aOrbit.clear();
					return;
				}
			} else {
				m_aOrbit.clear();
				return;
			}
		}

		// lastDot is the dot that closed the loop, if there is one, because the closing move
		// appends a repeat of an earlier dot.
		DotSprite lastDot = m_aOrbit.get(m_aOrbit.size() - 1);

		int i, j, k;
		for (i = 0; i < m_aOrbit.size(); i++) {
			tmp = m_aOrbit.get(i);
			tmp.isRemoveDot = true;
		}

		if (m_aOrbit.size() > 3) {
			// k stops at the first position of lastDot, so generateBomb sees only the closed part
			// of the path, not any tail drawn before the loop began.
			for (k = 0; k < m_aOrbit.size() - 1; k++) {
				tmp = m_aOrbit.get(k);
				if (tmp == lastDot) {
					generateBomb(k);
					for (i = 0; i < m_nDotCols; i++)
						for (j = 0; j < m_nDotRows; j++) {
							if (m_aDots[i][j].dotIndex == lastDot.dotIndex) {
								m_aDots[i][j].isRemoveDot = true;
							}
						}
					break;
				}
			}
		}
		m_aOrbit.clear();

		// The wait is one DOT_MOVE_TIME per cleanDots pass plus two more; two passes give 4 x
		// DOT_MOVE_TIME before removeAnchorDot runs.
		int max = cleanDots();

		labelTip.runAction(CCSequence.actions(CCDelayTime.action(max
				* DotSprite.DOT_MOVE_TIME + DotSprite.DOT_MOVE_TIME * 2),
				CCCallFunc.action(this, "removeAnchorDot")));
	}

	/*
	 * Xoa cac quan Dot da danh dau, cho cac quan phia tren roi xuong va lap
	 * day cho trong; tra ve so buoc roi
	 */
	int cleanDots() {
		// Removes every dot marked isRemoveDot, then fills holes in passes, bottom row upward,
		// until a pass changes nothing. It returns the number of passes, counting that final empty
		// one. Each pass adds one step of queued movement per dot, and runMove starts all queued
		// actions at the end.
		int max = 0;
		int i;
		for (i = 0; i < m_nDotCols; i++)
			for (int j = 0; j < m_nDotRows; j++) {
				if (m_aDots[i][j].isRemoveDot) {
					m_aDots[i][j].removeDot();
					m_aDots[i][j] = null;
				}
			}

		boolean flag;
		// flag is set whenever a pass fills a hole; the loop stops on the first pass that fills
		// none.
		do {
			max++;
			flag = false;

			for (i = 0; i < m_nDotCols; i++)
				for (int j = 0; j < m_nDotRows; j++) {
					if (m_aDots[i][j] == null) {
						boolean isChange = false;
						// A hole in the top row has nothing above it, so a new green dot falls in
						// from ten steps above.
						if (j == m_nDotRows - 1) {
							DotSprite tmp = new DotSprite();
							tmp.setDot(DotType.DOT_GREEN);
							tmp.setColRow(i, j);

							tmp.isNewDot = true;
							tmp.setPosition(CGPoint.ccpAdd(
									getPositionFromColAndRow(i, j),
									CGPoint.ccp(0, DotSprite.DOT_STEP * 10f)));
							tmp.addActions(
									CCMoveTo.action(DotSprite.DOT_MOVE_TIME,
											getPositionFromColAndRow(i, j)),
									true);

							this.addChild(tmp, 1);
							m_aDots[i][j] = tmp;
							isChange = true;
							flag = true;
							continue;
						} else {
							// spec picks a diagonal refill from the neighbouring column's cell one
							// row up, when that neighbour's map index is 1 (right side) or -1
							// (left side) and its dot has not moved this pass; if both sides
							// match, the left one wins because it is checked second.
							int spec = 0;
							if (i == 0) {
								if (m_aMap[i + 1][j].mapIndex == 1
										&& m_aDots[i + 1][j + 1] != null
										&& (m_aDots[i + 1][j + 1].isNewDot == false)) {
									spec = 1;
								}
							} else if (i == m_nDotCols - 1) {
								if (m_aMap[i - 1][j].mapIndex == -1
										&& m_aDots[i - 1][j + 1] != null
										&& (m_aDots[i - 1][j + 1].isNewDot == false)) {
									spec = -1;
								}
							} else {
								if (m_aMap[i + 1][j].mapIndex == 1
										&& m_aDots[i + 1][j + 1] != null
										&& (m_aDots[i + 1][j + 1].isNewDot == false))
									spec = 1;
								if (m_aMap[i - 1][j].mapIndex == -1
										&& m_aDots[i - 1][j + 1] != null
										&& (m_aDots[i - 1][j + 1].isNewDot == false))
									spec = -1;
							}

							switch (spec) {
							case -1:
							case 1:
								m_aDots[i][j] = m_aDots[i + spec][j + 1];
								m_aDots[i + spec][j + 1] = null;

								m_aDots[i][j].setColRow(i, j);
								m_aDots[i][j].addActions(
										CCMoveTo.action(DotSprite.DOT_MOVE_TIME,
												getPositionFromColAndRow(i, j)),
										true);

								m_aDots[i][j].isNewDot = true;
								isChange = true;
								flag = true;
								continue;

							// Straight fall: scan upward for the nearest dot on a cell with map
							// index above 1 and pull it down over (k - j) move times. A hole above
							// stops the scan at that hole, and any other nonzero map index blocks
							// the column. Setting j to k - 1 makes the outer loop resume at row k,
							// the cell just emptied.
							case 0:
								for (int k = j + 1; k < m_nDotRows; k++) {
									if (m_aDots[i][k] == null) {
										j = k - 1;
										isChange = true;
										break;
									} else if (m_aMap[i][k].mapIndex > 1) {
										m_aDots[i][j] = m_aDots[i][k];
										m_aDots[i][j].setColRow(i, j);
										m_aDots[i][k] = null;

										m_aDots[i][j].addActions(
												CCMoveTo.action((k - j)
														* DotSprite.DOT_MOVE_TIME,
														getPositionFromColAndRow(
																i, j)), true);

										m_aDots[i][j].isNewDot = true;

										isChange = true;
										flag = true;
										j = k - 1;
										break;
									} else if (m_aMap[i][k].mapIndex != 0) {
										isChange = true;
										j = k - 1;
										break;
									}
								}
								break;
							}
						}
						// Nothing above could fill the hole, so a new green dot drops in from ten
						// steps above.
						if (!isChange) {
							DotSprite tmp = new DotSprite();
							tmp.setDot(DotType.DOT_GREEN);
							tmp.setColRow(i, j);

							tmp.isNewDot = true;
							tmp.setPosition(CGPoint.ccpAdd(
									getPositionFromColAndRow(i, j),
									CGPoint.ccp(0, DotSprite.DOT_STEP * 10f)));
							tmp.addActions(
									CCMoveTo.action(DotSprite.DOT_MOVE_TIME,
											getPositionFromColAndRow(i, j)),
									true);

							this.addChild(tmp, 1);
							m_aDots[i][j] = tmp;
							flag = true;
							continue;
						}
					}
				}

			// Dots that did not move this pass get a one-step pause so later moves line up across
			// passes; isNewDot is reset so the next pass may move them again.
			for (i = 0; i < m_nDotCols; i++)
				for (int j = 0; j < m_nDotRows; j++) {
					if (m_aDots[i][j] != null) {
						if (!m_aDots[i][j].isNewDot)
							m_aDots[i][j].addActions(
									CCDelayTime.action(DotSprite.DOT_MOVE_TIME),
									false);

						m_aDots[i][j].isNewDot = false;
					}
				}

		} while (flag);

		// Any hole still left gets a DOT_NONE placeholder, so later scans never meet null.
		for (i = 0; i < m_nDotCols; i++)
			for (int j = 0; j < m_nDotRows; j++) {
				if (m_aDots[i][j] != null) {
					m_aDots[i][j].runMove();
				} else {
					DotSprite tmp = new DotSprite();
					tmp.setDot(DotType.DOT_NONE);
					tmp.setColRow(i, j);

					tmp.setPosition(getPositionFromColAndRow(i, j));

					this.addChild(tmp, 1);
					m_aDots[i][j] = tmp;
				}
			}
		return max;
	}

	/**
	 * Step nextScene shows next; reset to 0 just before its three calls are scheduled.
	 */
	int indexScene;

	/**
	 * Runs after every settle. Pending anchors are cleared first through removeColorDot, which
	 * schedules this method again. With none, a bomb on the board is detonated; a round without a
	 * bomb rebuilds the board; after a detonation the closing captions begin.
	 */
	public void removeAnchorDot() {

		// An anchor counts when it reaches row 0, or when it sits just above a run of DOT_NONE
		// cells starting at row 0 and the map cell below it is not a playable one.
		for (int i = 0; i < m_nDotCols; i++) {
			if (m_aDots[i][0].dotIndex == DotType.DOT_ANCHOR) {
				m_aOrbit.add(m_aDots[i][0]);
			}
			if (m_aDots[i][0].dotIndex == DotType.DOT_NONE) {
				for (int j = 1; j < m_nDotRows; j++) {
					if (m_aDots[i][j].dotIndex == DotType.DOT_NONE)
						continue;
					else if (m_aDots[i][j].dotIndex == DotType.DOT_ANCHOR
							&& m_aMap[i][j - 1].mapIndex < 2)
						m_aOrbit.add(m_aDots[i][j]);
					break;
				}
			}
		}

		if (m_aOrbit.size() > 0) {

			removeColorDot();
		} else {
			if (hasBomb()) {
				isGameOver = true;
				removeBombDot();
			} else {
				// isGameOver still false means the player's move produced no bomb, so the tutorial
				// resets to its starting board.
				if (!isGameOver) {
					for (int i = 0; i < m_nDotCols; i++)
						for (int j = 0; j < m_nDotRows; j++) {
							m_aDots[i][j].removeFromParentAndCleanup(true);
							m_aMap[i][j].removeFromParentAndCleanup(true);
						}
					createMap();
					return;
				}

				this.setIsTouchEnabled(false);
				
				indexScene = 0;
				// The three nextScene calls run 1 s, 4 s and 7 s from here: two captions, then the
				// pop.
				labelTip.runAction(CCSequence.actions(CCDelayTime.action(1),
						CCCallFunc.action(this, "nextScene"),
						CCDelayTime.action(3),
						CCCallFunc.action(this, "nextScene"),
						CCDelayTime.action(3),
						CCCallFunc.action(this, "nextScene")));
			}
		}
	}

	/**
	 * Each call shows the next step and advances indexScene: 0 clears the board and shows the
	 * first closing caption, 1 shows the second, and 2 pops this scene from the director's stack.
	 */
	public void nextScene() {
		switch (indexScene) {
		case 0:
			for (int i = 0; i < m_nDotCols; i++)
				for (int j = 0; j < m_nDotRows; j++) {
					m_aDots[i][j].removeFromParentAndCleanup(true);
					m_aMap[i][j].removeFromParentAndCleanup(true);
				}
			labelTip.setPosition(CGPoint.ccp(GameSettings.G_SWIDTH / 2,
					GameSettings.G_SHEIGHT / 2 + GameSettings.getX(90)));
			labelTip.setString("Fantastic!");

			labelTip1.setPosition(CGPoint.ccp(GameSettings.G_SWIDTH / 2,
					GameSettings.G_SHEIGHT / 2));
			labelTip1.setString("After you cleared the green dots");

			labelTip2.setPosition(CGPoint.ccp(GameSettings.G_SWIDTH / 2,
					GameSettings.G_SHEIGHT / 2 - GameSettings.getX(40)));
			labelTip2.setString("the yellow dot turns into a bomb.");
			break;

		case 1:
			labelTip.setPosition(CGPoint.ccp(GameSettings.G_SWIDTH / 2,
					GameSettings.G_SHEIGHT / 2 + GameSettings.getX(40)));
			labelTip.setString("Bombs help you clear");

			labelTip1.setPosition(CGPoint.ccp(GameSettings.G_SWIDTH / 2,
					GameSettings.G_SHEIGHT / 2));
			labelTip1.setString("more dots in fewer moves!");

			labelTip2.setPosition(CGPoint.ccp(GameSettings.G_SWIDTH / 2,
					GameSettings.G_SHEIGHT / 2 - GameSettings.getX(40)));
			labelTip2.setString("They can even clear diamonds.");
			break;
			
		case 2:
			CCDirector.sharedDirector().popScene();
			break;
		}
		indexScene++;
	}

	/* -------------Bombs-------------- */
	void generateBomb(int index) {
		// Turns dots enclosed by the loop starting at path position index into bombs. A candidate
		// lies strictly inside the loop's bounding box, is not being removed and has a type
		// ordinal between DOT_NONE and DOT_BOMB. It is enclosed when looking left, right, down and
		// up inside the box each reaches a marked dot. For the tutorial loop the box spans columns
		// and rows 1 to 3, so only (2,2) is tested, and its four marked neighbours make it a bomb.
		int minCol = 10;
		int maxCol = 0;
		int minRow = 10;
		int maxRow = 0;

		int k;

		for (k = index; k < m_aOrbit.size(); k++) {
			DotSprite tmp = m_aOrbit.get(k);
			if (maxCol < tmp.dotCol)
				maxCol = tmp.dotCol;
			if (minCol > tmp.dotCol)
				minCol = tmp.dotCol;
			if (maxRow < tmp.dotRow)
				maxRow = tmp.dotRow;
			if (minRow > tmp.dotRow)
				minRow = tmp.dotRow;
		}

		for (int i = minCol + 1; i < maxCol; i++)
			for (int j = minRow + 1; j < maxRow; j++) {
				int flag;
				if (!m_aDots[i][j].isRemoveDot
						&& m_aDots[i][j].dotIndex.ordinal() > DotType.DOT_NONE
								.ordinal()
						&& m_aDots[i][j].dotIndex.ordinal() < DotType.DOT_BOMB
								.ordinal()) {
					flag = 0;
					for (k = i - 1; k >= minCol; k--) {
						if (m_aDots[k][j].isRemoveDot) {
							flag++;
							break;
						}
					}

					for (k = i + 1; k <= maxCol; k++) {
						if (m_aDots[k][j].isRemoveDot) {
							flag++;
							break;
						}
					}

					for (k = j - 1; k >= minRow; k--) {
						if (m_aDots[i][k].isRemoveDot) {
							flag++;
							break;
						}
					}

					for (k = j + 1; k <= maxRow; k++) {
						if (m_aDots[i][k].isRemoveDot) {
							flag++;
							break;
						}
					}

					if (flag == 4) {
						m_aDots[i][j].setDot(DotType.DOT_BOMB);
					}
				}
			}
	}

	CCAnimation animationBomb;

	/**
	 * Callback for CCCallFuncN: detaches the explosion sprite once its animation has finished.
	 */
	public void removeFromParent(Object pSender) {
		((CCNode) pSender).removeFromParentAndCleanup(true);
	}

	/**
	 * Detonates only the first bomb found, scanning by column then row. Each of the eight
	 * neighbours that exploidDot marks gets an explosion sprite rotated toward it, in 45-degree
	 * steps starting with 0 for the cell below. The bomb itself is marked too, and
	 * removeExploidDot runs after the 0.65 s animation; other bombs wait for later rounds through
	 * removeAnchorDot.
	 */
	void removeBombDot() {

		for (int i = 0; i < m_nDotCols; i++)

			for (int j = 0; j < m_nDotRows; j++) {
				if (m_aDots[i][j].dotIndex == DotType.DOT_BOMB) {

					if (exploidDot(i, j - 1)) {
						CCSprite spriteExploid = GameSettings.newSprite("LaserShot_00",
								m_aDots[i][j].getPosition().x,
								m_aDots[i][j].getPosition().y, this, 3,
								GameSettings.Ratio.RATIO_X);
						spriteExploid.runAction(CCSequence.actions(CCAnimate
								.action(animationBomb), CCCallFuncN.action(
								this, "removeFromParent")));
						spriteExploid.setRotation(0);
						spriteExploid.setColor(ccColor3B.ccBLACK);
					}
					if (exploidDot(i - 1, j - 1)) {
						CCSprite spriteExploid = GameSettings.newSprite("LaserShot_00",
								m_aDots[i][j].getPosition().x,
								m_aDots[i][j].getPosition().y, this, 3,
								GameSettings.Ratio.RATIO_X);
						spriteExploid.runAction(CCSequence.actions(CCAnimate
								.action(animationBomb), CCCallFuncN.action(
								this, "removeFromParent")));
						spriteExploid.setRotation(45);
						spriteExploid.setColor(ccColor3B.ccBLACK);
					}
					if (exploidDot(i - 1, j)) {
						CCSprite spriteExploid = GameSettings.newSprite("LaserShot_00",
								m_aDots[i][j].getPosition().x,
								m_aDots[i][j].getPosition().y, this, 3,
								GameSettings.Ratio.RATIO_X);
						spriteExploid.runAction(CCSequence.actions(CCAnimate
								.action(animationBomb), CCCallFuncN.action(
								this, "removeFromParent")));
						spriteExploid.setRotation(90);
						spriteExploid.setColor(ccColor3B.ccBLACK);
					}
					if (exploidDot(i - 1, j + 1)) {
						CCSprite spriteExploid = GameSettings.newSprite("LaserShot_00",
								m_aDots[i][j].getPosition().x,
								m_aDots[i][j].getPosition().y, this, 3,
								GameSettings.Ratio.RATIO_X);
						spriteExploid.runAction(CCSequence.actions(CCAnimate
								.action(animationBomb), CCCallFuncN.action(
								this, "removeFromParent")));
						spriteExploid.setRotation(135);
						spriteExploid.setColor(ccColor3B.ccBLACK);
					}
					if (exploidDot(i, j + 1)) {
						CCSprite spriteExploid = GameSettings.newSprite("LaserShot_00",
								m_aDots[i][j].getPosition().x,
								m_aDots[i][j].getPosition().y, this, 3,
								GameSettings.Ratio.RATIO_X);
						spriteExploid.runAction(CCSequence.actions(CCAnimate
								.action(animationBomb), CCCallFuncN.action(
								this, "removeFromParent")));
						spriteExploid.setColor(ccColor3B.ccBLACK);
						spriteExploid.setRotation(180);
					}
					if (exploidDot(i + 1, j + 1)) {
						CCSprite spriteExploid = GameSettings.newSprite("LaserShot_00",
								m_aDots[i][j].getPosition().x,
								m_aDots[i][j].getPosition().y, this, 3,
								GameSettings.Ratio.RATIO_X);
						spriteExploid.runAction(CCSequence.actions(CCAnimate
								.action(animationBomb), CCCallFuncN.action(
								this, "removeFromParent")));
						spriteExploid.setColor(ccColor3B.ccBLACK);
						spriteExploid.setRotation(225);
					}
					if (exploidDot(i + 1, j)) {
						CCSprite spriteExploid = GameSettings.newSprite("LaserShot_00",
								m_aDots[i][j].getPosition().x,
								m_aDots[i][j].getPosition().y, this, 3,
								GameSettings.Ratio.RATIO_X);
						spriteExploid.runAction(CCSequence.actions(CCAnimate
								.action(animationBomb), CCCallFuncN.action(
								this, "removeFromParent")));
						spriteExploid.setColor(ccColor3B.ccBLACK);
						spriteExploid.setRotation(270);
					}
					if (exploidDot(i + 1, j - 1)) {
						CCSprite spriteExploid = GameSettings.newSprite("LaserShot_00",
								m_aDots[i][j].getPosition().x,
								m_aDots[i][j].getPosition().y, this, 3,
								GameSettings.Ratio.RATIO_X);
						spriteExploid.runAction(CCSequence.actions(CCAnimate
								.action(animationBomb), CCCallFuncN.action(
								this, "removeFromParent")));
						spriteExploid.setColor(ccColor3B.ccBLACK);
						spriteExploid.setRotation(315);
					}

					SoundEngine.sharedEngine().playEffect(MainActivity.me,
							R.raw.bomb_suction);

					m_aDots[i][j].isRemoveDot = true;
					m_aDots[i][j].selectedDot();

					labelTip.runAction(CCSequence.actions(CCDelayTime.action(0.65f), CCCallFunc.action(this,
							"removeExploidDot")));
					return;
				}
			}
	}

	/**
	 * Refills the board after an explosion and schedules removeAnchorDot with the same pass-based
	 * delay removeColorDot uses.
	 */
	public void removeExploidDot() {
		int max = cleanDots();
		labelTip.runAction(CCSequence.actions(CCDelayTime.action(max
				* DotSprite.DOT_MOVE_TIME + DotSprite.DOT_MOVE_TIME * 2),
				CCCallFunc.action(this, "removeAnchorDot")));
	}

	/**
	 * Marks a cell for removal only when it is on the board and its type ordinal lies between
	 * DOT_NONE and DOT_BOMB. Off-board coordinates and other types are left alone, so a
	 * neighbouring bomb is not set off here.
	 */
	boolean exploidDot(int col, int row) {
		if ((col >= 0 && col < m_nDotCols)
				&& (row >= 0 && row < m_nDotRows)
				&& (m_aDots[col][row].dotIndex.ordinal() > DotType.DOT_NONE
						.ordinal())
				&& (m_aDots[col][row].dotIndex.ordinal() < DotType.DOT_BOMB
						.ordinal())) {
			m_aDots[col][row].isRemoveDot = true;
			return true;
		} else
			return false;
	}

	/**
	 * Reports whether any used cell holds a bomb; removeAnchorDot uses it to choose between
	 * detonating and ending the round.
	 */
	boolean hasBomb() {
		for (int i = 0; i < m_nDotCols; i++)
			for (int j = 0; j < m_nDotRows; j++) {
				if (m_aDots[i][j].dotIndex == DotType.DOT_BOMB)
					return true;
			}
		return false;
	}
}

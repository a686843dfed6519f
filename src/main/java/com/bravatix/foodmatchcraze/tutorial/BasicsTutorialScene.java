/*
 * Runs a three-board tutorial for the dot-connecting game inside one cocos2d layer. Each board is
 * built by a createMap method, then touches grow m_aOrbit, a chain of adjacent same-typed dots
 * that draw renders as lines. Releasing or cancelling the touch calls removeColorDot, which marks
 * the chain (or the whole color when the chain closes a loop), lets cleanDots drop dots into the
 * gaps, and schedules removeAnchorDot once the falls end. removeAnchorDot keeps clearing anchors
 * that reach the bottom row and, when a board is finished, schedules nextScene, which steps
 * indexScene through the board changes and finally pops the scene. The dot grid, tile grid, chain
 * and indexScene are shared by all of these steps.
 */
package com.bravatix.foodmatchcraze.tutorial;

import static com.bravatix.foodmatchcraze.MainActivity.me;
import static com.bravatix.foodmatchcraze.commons.DotSprite.DOT_MOVE_TIME;
import static com.bravatix.foodmatchcraze.commons.DotSprite.DOT_STEP;
import static com.bravatix.foodmatchcraze.utils.GameConfig.LEVEL_FIRE;
import static com.bravatix.foodmatchcraze.utils.GameConfig.LEVEL_HOME;
import static com.bravatix.foodmatchcraze.utils.GameConfig.LEVEL_ICE;
import static com.bravatix.foodmatchcraze.utils.GameConfig.LEVEL_SEA;
import static com.bravatix.foodmatchcraze.utils.GameConfig.g_nLevel;
import static com.bravatix.foodmatchcraze.utils.GameSettings.Ratio.RATIO_X;
import static java.lang.Math.abs;
import static org.cocos2d.opengl.CCDrawingPrimitives.ccDrawLine;

import android.view.MotionEvent;

import com.bravatix.foodmatchcraze.R;
import com.bravatix.foodmatchcraze.commons.DotSprite;
import com.bravatix.foodmatchcraze.commons.DotSprite.DotType;
import com.bravatix.foodmatchcraze.commons.MapSprite;
import com.bravatix.foodmatchcraze.utils.GameSettings;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class BasicsTutorialScene extends CCLayer {

	/**
	 * Indexed [col][row]; row 0 is the bottom row because rows grow upward from startY in GL
	 * coordinates. Only the first m_nDotCols by m_nDotRows cells are used, and the touch and
	 * removal code expects every used cell to hold a dot.
	 */
	DotSprite m_aDots[][] = new DotSprite[10][20];
	/**
	 * Floor tile per cell, read through mapIndex: above 1 lets a dot be picked and fall straight
	 * down, 1 or -1 on a side neighbor lets cleanDots slide a dot diagonally, 0 lets an upward
	 * scan pass through, and other codes stop that scan.
	 */
	MapSprite m_aMap[][] = new MapSprite[10][20];
	/**
	 * Tile codes used to build m_aMap; a nonzero entry is used as-is, while 0 makes createBlock
	 * derive a code from its neighbors. The array is not reset between boards, and every tutorial
	 * board sets its cells to 2.
	 */
	int m_aBlock[][] = new int[10][20];
	CCLabel labelTip;
	/**
	 * Tutorial step counter; nextScene switches on it and increments it after each call, and
	 * removeAnchorDot only schedules further steps when it is 0, 2 or 4.
	 */
	int indexScene;
	/**
	 * Screen position of cell (0,0), set by each createMap so the grid is centered.
	 */
	float startX, startY;
	int m_nDotCols, m_nDotRows;

	public BasicsTutorialScene() {
		// White full-screen background at z -1, behind the dots and tiles.
		CCColorLayer mainColor = CCColorLayer.node(
				ccColor4B.ccc4(255, 255, 255, 255), GameSettings.G_SWIDTH,
				GameSettings.G_SHEIGHT);
		this.addChild(mainColor, -1);

		labelTip = GameSettings.newLabel("Welcome to Food Match Craze!", 40,
				GameSettings.G_SWIDTH / 2, GameSettings.G_SHEIGHT / 2, this, 1,
				RATIO_X);
		labelTip.setColor(ccColor3B.ccBLACK);
		indexScene = 0;

		// Created before the first board so the touch handlers and draw always have a list to
		// read.
		m_aOrbit = new ArrayList<DotSprite>();

		createMap1();
	}

	/**
	 * Wraps a new tutorial layer in a scene for the director; step 5 of nextScene pops it again.
	 */
	public static CCScene scene() {
		CCScene scene = CCScene.node();
		BasicsTutorialScene layer = new BasicsTutorialScene();
		scene.addChild(layer);
		return scene;
	}

	/**
	 * First board: two blue dots side by side, so a two-dot chain clears them.
	 */
	void createMap1() {
		setIsTouchEnabled(true);
		labelTip.setString("Swipe to connect the cupcakes");
		labelTip.setPosition(CGPoint.ccp(GameSettings.G_SWIDTH / 2,
				GameSettings.G_SHEIGHT / 2 + GameSettings.getX(300)));
		m_nDotCols = 2;
		m_nDotRows = 1;
		// Centers the grid: with 2 columns startX is about half a DOT_STEP left of screen center,
		// so both cells sit symmetrically about it; with 1 row startY stays at the center.
		startX = GameSettings.G_SWIDTH / 2 - (m_nDotCols - 1) * DOT_STEP / 2;
		startY = GameSettings.G_SHEIGHT / 2 - (m_nDotRows - 1) * DOT_STEP / 2;
		createDot(0, 0, DotType.DOT_BLUE);
		createDot(1, 0, DotType.DOT_BLUE);
		// Nonzero codes make createBlock use 2 directly, a tile on which dots can be picked and
		// fall.
		m_aBlock[0][0] = 2;
		m_aBlock[1][0] = 2;
		for (int i = 0; i < m_nDotCols; i++) {
			for (int j = 0; j < m_nDotRows; j++) {
				createBlock(i, j, m_aBlock[i][j]);
			}
		}
	}

	/**
	 * Second board: a 2x2 red square, so the player can close a loop.
	 */
	void createMap2() {
		setIsTouchEnabled(true);
		labelTip.setString("Form a square to eliminate same color");
		labelTip.setPosition(CGPoint.ccp(GameSettings.G_SWIDTH / 2,
				GameSettings.G_SHEIGHT / 2 + GameSettings.getX(300)));
		m_nDotCols = 2;
		m_nDotRows = 2;
		startX = GameSettings.G_SWIDTH / 2 - (m_nDotCols - 1) * DOT_STEP / 2;
		startY = GameSettings.G_SHEIGHT / 2 - (m_nDotRows - 1) * DOT_STEP / 2;
		createDot(0, 0, DotType.DOT_RED);
		createDot(1, 0, DotType.DOT_RED);
		createDot(0, 1, DotType.DOT_RED);
		createDot(1, 1, DotType.DOT_RED);
		m_aBlock[0][0] = 2;
		m_aBlock[1][0] = 2;
		m_aBlock[0][1] = 2;
		m_aBlock[1][1] = 2;
		for (int i = 0; i < m_nDotCols; i++) {
			for (int j = 0; j < m_nDotRows; j++) {
				createBlock(i, j, m_aBlock[i][j]);
			}
		}
	}

	/**
	 * Third board: 3x3 with two anchors, three red dots and DOT_NONE cells; no two red dots are
	 * adjacent until nextScene step 3 adds one at column 2, row 0.
	 */
	void createMap3() {
		setIsTouchEnabled(true);
		labelTip.setString("Characters disappear on the bottom row");
		labelTip.setPosition(CGPoint.ccp(GameSettings.G_SWIDTH / 2,
				GameSettings.G_SHEIGHT / 2 + GameSettings.getX(300)));
		m_nDotCols = 3;
		m_nDotRows = 3;
		startX = GameSettings.G_SWIDTH / 2 - (m_nDotCols - 1) * DOT_STEP / 2;
		startY = GameSettings.G_SHEIGHT / 2 - (m_nDotRows - 1) * DOT_STEP / 2;
		createDot(0, 0, DotType.DOT_ANCHOR);
		createDot(1, 0, DotType.DOT_RED);
		createDot(2, 0, DotType.DOT_NONE);
		createDot(0, 1, DotType.DOT_RED);
		createDot(1, 1, DotType.DOT_ANCHOR);
		createDot(2, 1, DotType.DOT_NONE);
		createDot(0, 2, DotType.DOT_NONE);
		createDot(1, 2, DotType.DOT_RED);
		createDot(2, 2, DotType.DOT_NONE);
		m_aBlock[0][0] = 2;
		m_aBlock[1][0] = 2;
		m_aBlock[2][0] = 2;
		m_aBlock[0][1] = 2;
		m_aBlock[1][1] = 2;
		m_aBlock[2][1] = 2;
		m_aBlock[0][2] = 2;
		m_aBlock[1][2] = 2;
		m_aBlock[2][2] = 2;
		for (int i = 0; i < m_nDotCols; i++) {
			for (int j = 0; j < m_nDotRows; j++) {
				createBlock(i, j, m_aBlock[i][j]);
			}
		}
	}

	CGPoint getPositionFromColAndRow(int col, int row) {
		// Cell centers are DOT_STEP apart from startX/startY; column 1, row 2 is one step right of
		// and two steps above cell (0,0).
		return CGPoint.ccp(startX + DOT_STEP * col, startY + DOT_STEP * row);
	}

	void createDot(int col, int row, DotType index) {
		// The dot starts ten steps above its cell and moves down over five DOT_MOVE_TIME units, so
		// each new board falls into place; dots sit at z 1, under the tiles added at z 2.
		m_aDots[col][row] = new DotSprite();
		m_aDots[col][row].setDot(index);
		m_aDots[col][row].setColRow(col, row);
		m_aDots[col][row].setPosition(CGPoint.ccpAdd(
				getPositionFromColAndRow(col, row),
				CGPoint.ccp(0, DOT_STEP * 10)));
		m_aDots[col][row]
				.addActions(
						CCMoveTo.action(DOT_MOVE_TIME * 5,
								getPositionFromColAndRow(col, row)), true);
		m_aDots[col][row].runMove();
		this.addChild(m_aDots[col][row], 1);
	}

	void createBlock(int col, int row, int index) {
		// A code of 0 is replaced by a derived one: 2 marks the left side, 8 the right, 1 the
		// bottom and 4 the top, each added when the cell lies on that grid edge or the neighbor on
		// that side has a nonzero code, and 100 is added to the sum. For example, the middle cell
		// of a 3x3 grid with only its lower neighbor nonzero becomes 1 + 100 = 101.
		if (index == 0) {
			// 把不连接的方向加起来
			if (col == 0 || col == m_nDotCols - 1) {
				if (col == 0) {
					index += 2;
					if (m_aBlock[col + 1][row] != 0) {
						index += 8;
					}
				}
				if (col == m_nDotCols - 1) {
					index += 8;
					if (m_aBlock[col - 1][row] != 0) {
						index += 2;
					}
				}
			} else {
				if (m_aBlock[col - 1][row] != 0) {
					index += 2;
				}

				if (m_aBlock[col + 1][row] != 0) {
					index += 8;
				}
			}

			if (row == 0 || row == m_nDotRows - 1) {
				if (row == 0) {
					index += 1;
					if (m_aBlock[col][row + 1] != 0) {
						index += 4;
					}
				}
				if (row == m_nDotRows - 1) {
					index += 4;
					if (m_aBlock[col][row - 1] != 0) {
						index += 1;
					}
				}
			} else {
				if (m_aBlock[col][row - 1] != 0) {
					index += 1;
				}
				if (m_aBlock[col][row + 1] != 0) {
					index += 4;
				}
			}

			// The offset puts derived codes in the 100 to 115 range, apart from codes passed in
			// directly.
			index += 100;
		}
		m_aMap[col][row] = new MapSprite(index);
		m_aMap[col][row].setPosition(getPositionFromColAndRow(col, row));
		this.addChild(m_aMap[col][row], 2);
	}

	// 手指当前坐标 轨迹颜色 手指拖动过的点
	CGPoint curPos;
	/**
	 * True while the chain may grow and the trailing line from its last dot to the finger is
	 * drawn; cleared when a loop closes and on release.
	 */
	boolean isMove;
	/**
	 * Chain line color as 0-255 components, chosen from the type of the dot that started the
	 * chain.
	 */
	int startR;
	int startG;
	int startB;
	/**
	 * Dots of the current chain in drag order; a closed loop ends with a repeat of an earlier dot.
	 * removeAnchorDot also fills it to hand anchors to removeColorDot.
	 */
	ArrayList<DotSprite> m_aOrbit;

	/**
	 * Starts a new chain: any old chain is dropped, and only a pickable dot under the finger (see
	 * findDot) starts one, setting the line color and selecting the dot.
	 */
	public boolean ccTouchesBegan(MotionEvent event) {
		curPos = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		m_aOrbit.clear();
		DotSprite tmpDot = findDot(curPos);
		if (tmpDot != null) {
			// 播放声音
			SoundEngine.sharedEngine().playEffect(me, R.raw.dots_click);
			isMove = true;
			// 设置轨迹的颜色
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

	/**
	 * Grows the chain as the finger moves onto another dot. A step is accepted only onto an
	 * orthogonal neighbor of the last dot with the same type; moving back onto the second-to-last
	 * dot removes the last entry instead.
	 */
	public boolean ccTouchesMoved(MotionEvent event) {
		curPos = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		if (m_aOrbit.size() > 0) {
			DotSprite tmpDot = findDot(curPos);
			if (tmpDot != null) {
				// 如果和上一个相同，continue
				DotSprite beforeDot = m_aOrbit.get(m_aOrbit.size() - 1);
				// Staying on the last dot changes nothing.
				if (tmpDot == beforeDot)
					return false;
				// 如果这个点和上个点的颜色不一样，continue
				if (tmpDot.dotIndex != beforeDot.dotIndex) {
					return false;
				}
				// 这是两个距离如果是1说明是挨着的就可以连线
				if (abs(tmpDot.dotCol - beforeDot.dotCol)
						+ abs(tmpDot.dotRow - beforeDot.dotRow) != 1) {
					// The column and row differences must add up to exactly 1, so diagonal or
					// distant dots are ignored; (0,0) to (1,1) gives 2.
					return false;
				}

				// 处理返回的时候 --- 如果队列大于1 比较拖动点和队列中的倒数第二个点是否一样
				if (m_aOrbit.size() > 1) {
					// Backtracking is checked before isMove, so stepping back after a loop closed
					// removes the repeated dot and reopens the chain.
					DotSprite beforeDot1 = m_aOrbit.get(m_aOrbit.size() - 2);
					// 如果等于1 把倒数第一个点删除就可以了
					if (tmpDot == beforeDot1) {
						m_aOrbit.remove(m_aOrbit.size() - 1);
						isMove = true;
						return false;
					}
				}

				// After a loop has closed, new steps are refused until the player backs out of it.
				if (!isMove) return false;
				isMove = true;
				m_aOrbit.add(tmpDot);
				// 判断是否连接了成环选取
				for (int i = 0; i < m_aOrbit.size() - 1; i++) {
					// Entries before the just-added last one are searched; finding the new dot
					// among them means the chain closed a loop.
					DotSprite beforeDot1 = m_aOrbit.get(i);
					if (tmpDot == beforeDot1) {
						if (m_aOrbit.size() < 21) {
							// The sound id is gs_17 plus chain length minus 4: closing a 2x2
							// square gives 5 entries and offset 1; chains of 21 or more entries
							// play gs_20.
							SoundEngine.sharedEngine().playEffect(me,
									R.raw.gs_17 + (m_aOrbit.size() - 4));
						} else {
							SoundEngine.sharedEngine()
									.playEffect(me, R.raw.gs_20);
						}
						// 选中所有一样的点
						for (int ii = 0; ii < m_nDotCols; ii++) {
							// Every dot of the loop's type is highlighted, matching release, which
							// clears that whole type.
							for (int jj = 0; jj < m_nDotRows; jj++) {
								if (m_aDots[ii][jj] != null) {
									if (m_aDots[ii][jj].dotIndex == tmpDot.dotIndex) {
										m_aDots[ii][jj].selectedDot();
									}
								}
							}
						}
						isMove = false;
						return false;
					}
				}

				// The chain sound is the first sound of the set for the current level band plus
				// chain length minus one, so the second dot plays offset 1; the fire band reuses
				// the home set, 21 or more entries play the fixed *_20 sound, and levels above
				// LEVEL_FIRE play nothing.
				if (m_aOrbit.size() < 21) {
					if (g_nLevel <= LEVEL_HOME) {
						// 播放声音
						SoundEngine.sharedEngine().playEffect(
								me,
								R.raw.a01 + m_aOrbit.size() - 1);
					} else if (g_nLevel <= LEVEL_SEA) {
						SoundEngine.sharedEngine().playEffect(
								me,
								R.raw.uw_01 + m_aOrbit.size() - 1);
					} else if (g_nLevel <= LEVEL_ICE) {
						SoundEngine.sharedEngine().playEffect(
								me,
								R.raw.ice_01 + m_aOrbit.size() - 1);
					} else if (g_nLevel <= LEVEL_FIRE) {
						SoundEngine.sharedEngine().playEffect(
								me,
								R.raw.a01 + m_aOrbit.size() - 1);
					}
				} else {
					if (g_nLevel <= LEVEL_HOME) {
						// 播放声音
						SoundEngine.sharedEngine().playEffect(me, R.raw.a20);
					} else if (g_nLevel <= LEVEL_SEA) {
						SoundEngine.sharedEngine().playEffect(me, R.raw.uw_20);
					} else if (g_nLevel <= LEVEL_ICE) {
						SoundEngine.sharedEngine().playEffect(me, R.raw.ice_20);
					} else if (g_nLevel <= LEVEL_FIRE) {
						SoundEngine.sharedEngine().playEffect(me, R.raw.a20);
					}
				}

				tmpDot.selectedDot();
				return true;
			}
		}
		return true;
	}

	/**
	 * Release and cancel both resolve the chain through removeColorDot.
	 */
	public boolean ccTouchesEnded(MotionEvent event) {
		curPos = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		removeColorDot();
		return true;
	}

	public boolean ccTouchesCancelled(MotionEvent event) {
		curPos = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		removeColorDot();
		return true;
	}

	/**
	 * Draws the chain as 10-pixel-wide segments between consecutive dot positions in the start
	 * color, plus a segment to the finger while isMove is set.
	 */
	public void draw(GL10 gl) {

		if (m_aOrbit.size() > 0) {
			gl.glColor4f(startR / 255f, startG / 255f, startB / 255f, 1.0f);
			gl.glLineWidth(10);
			for (int i = 1; i < m_aOrbit.size(); i++) {
				DotSprite beforeDot = m_aOrbit.get(i - 1);
				DotSprite afterDot = m_aOrbit.get(i);
				ccDrawLine(gl, beforeDot.getPosition(), afterDot.getPosition());
			}
			if (isMove) {
				DotSprite beforeDot = m_aOrbit.get(m_aOrbit.size() - 1);
				ccDrawLine(gl, beforeDot.getPosition(), curPos);
			}
		}
	}

	// 根据坐标找到他碰撞的DOT 并返回这个DOT
	DotSprite findDot(CGPoint pos) {
		// Returns the dot under pos only if its tile code is above 1 and its type is neither
		// DOT_NONE nor ordered at or after DOT_ANCHOR. The first cell whose bounding box contains
		// pos decides, so a hit on an unpickable dot yields null.
		DotSprite dotSelected = null;
		// 碰撞检测
		for (int i = 0; i < m_nDotCols; i++) {
			for (int j = 0; j < m_nDotRows; j++) {
				if ((m_aDots[i][j].getBoundingBox()).contains(pos.x, pos.y)) {
					// 如果是障碍方块，或者是锚点及之后的类型、空点，不能拖动
					if (m_aMap[i][j].mapIndex > 1
							&& m_aDots[i][j].dotIndex.ordinal() < DotType.DOT_ANCHOR
									.ordinal()
							&& m_aDots[i][j].dotIndex != DotType.DOT_NONE) {
						dotSelected = m_aDots[i][j];
					}
					return dotSelected;
				}
			}
		}
		return dotSelected;
	}

	/**
	 * Resolves the chain: a one-dot chain is discarded unless that dot is an anchor (as passed by
	 * removeAnchorDot), every chain dot is marked, and a closed loop also marks every dot of its
	 * type. cleanDots then removes and refills, and removeAnchorDot is scheduled for after the
	 * falls.
	 */
	void removeColorDot() {
		isMove = false;
		if (m_aOrbit.size() < 2) {
			if (m_aOrbit.size() > 0) {
				DotSprite tmp1 = m_aOrbit.get(m_aOrbit.size() - 1);
				if (tmp1.dotIndex == DotType.DOT_ANCHOR) {
				} else {
					m_aOrbit.clear();
					return;
				}
			} else {
				m_aOrbit.clear();
				return;
			}
		}

		// 判断最后一个点所有相同的点都要消除
		DotSprite tmp1 = m_aOrbit.get(m_aOrbit.size() - 1);
		for (int i = 0; i < m_aOrbit.size(); i++) {
			DotSprite tmp = m_aOrbit.get(i);
			tmp.isRemoveDot = true;
		}

		// The smallest loop, a 2x2 square, has 5 entries, so shorter chains skip the check; the
		// last dot appearing earlier in the chain means a loop closed.
		if (m_aOrbit.size() > 3) {
			for (int k = 0; k < m_aOrbit.size() - 1; k++) {
				DotSprite tmp = m_aOrbit.get(k);
				if (tmp == tmp1) {
					for (int i = 0; i < m_nDotCols; i++) {
						for (int j = 0; j < m_nDotRows; j++) {
							if (m_aDots[i][j].dotIndex == tmp1.dotIndex) {
								m_aDots[i][j].isRemoveDot = true;
							}
						}
					}
					break;
				}
			}
		}

		// Cleared before refilling so draw stops showing it and removeAnchorDot starts from an
		// empty list.
		m_aOrbit.clear();

		// 清除数组中的所有要删除的点
		int max = cleanDots();

		// The delay covers every fall pass plus two steps: with max = 3, removeAnchorDot runs
		// after 5 * DOT_MOVE_TIME. The sequence runs on labelTip and calls back into this layer.
		labelTip.runAction(CCSequence.actions(CCDelayTime.action(max
				* DOT_MOVE_TIME + DOT_MOVE_TIME * 2),
				CCCallFunc.action(this, "removeAnchorDot")));
	}

	// 清除点和让点落下来
	int cleanDots() {
		// 1.先把所要删除的点从页面上删除
		for (int i = 0; i < m_nDotCols; i++) {
			// Marked dots are removed and their cells nulled before any refilling, so the passes
			// below see every gap.
			for (int j = 0; j < m_nDotRows; j++) {
				if (m_aDots[i][j].isRemoveDot) {
					m_aDots[i][j].removeDot();
					m_aDots[i][j] = null;
				}
			}
		}
		// 2.遍历所有空的格子，从上方或对角线找可落下的点并添加运动，
		// 没有则建一个占位点落下
		boolean flag = false;
		// Each pass fills gaps by one step of movement; max counts the passes, including the final
		// one that changes nothing, and is returned as the fall time in DOT_MOVE_TIME units.
		// Example: in a column of three with its bottom dot cleared, one pass moves row 1 to row
		// 0, row 2 to row 1 and drops a placeholder into row 2, so max ends as 2.
		int max = 0;
		do {
			max++;
			flag = false;
			for (int i = 0; i < m_nDotCols; i++) {
				for (int j = 0; j < m_nDotRows; j++) {
					if (m_aDots[i][j] == null) {
						boolean isChange = false;
						// A gap in the top row gets a DOT_NONE placeholder falling from ten steps
						// above.
						if (j == m_nDotRows - 1) {
							// 如果是到达顶部造一个点加进去,因为是新点，可以直接赋值成已有点
							DotSprite tmp = new DotSprite();
							tmp.setDot(DotSprite.DotType.DOT_NONE);
							tmp.setColRow(i, j);
							tmp.isNewDot = true;
							tmp.setPosition(CGPoint.ccpAdd(
									getPositionFromColAndRow(i, j),
									CGPoint.ccp(0, DOT_STEP * 10)));
							tmp.addActions(CCMoveTo.action(DOT_MOVE_TIME,
									getPositionFromColAndRow(i, j)), true);
							this.addChild(tmp, 1);
							m_aDots[i][j] = tmp;
							isChange = true;
							flag = true;
						} else {
							// 下一点如果不存在或者为空，判断对角线这间是否有可移动块
							int spec = 0;
							// spec picks a diagonal source: 1 takes the dot up-right when the
							// right neighbor's tile is 1, -1 the dot up-left when the left
							// neighbor's tile is -1; dots already moved in this pass (isNewDot)
							// are not taken. In middle columns a valid -1 overrides 1.
							if (i == 0) {
								// 判断m_aMap对应地板砖的类型是否为左右移动
								if (m_aMap[i + 1][j].mapIndex == 1) {
									if (m_aDots[i + 1][j + 1] != null
											&& !m_aDots[i + 1][j + 1].isNewDot) {
										spec = 1;
									}
								}
							} else if (i == m_nDotCols - 1) {
								// 判断m_aMap对应地板砖的类型是否为左右移动
								if (m_aMap[i - 1][j].mapIndex == -1) {
									if (m_aDots[i - 1][j + 1] != null
											&& !m_aDots[i - 1][j + 1].isNewDot) {
										spec = -1;
									}
								}
							} else {
								// 判断m_aMap对应地板砖的类型是否为左右移动
								if (m_aMap[i + 1][j].mapIndex == 1) {
									if (m_aDots[i + 1][j + 1] != null
											&& !m_aDots[i + 1][j + 1].isNewDot) {
										spec = 1;
									}
								}
								if (m_aMap[i - 1][j].mapIndex == -1) {
									if (m_aDots[i - 1][j + 1] != null
											&& !m_aDots[i - 1][j + 1].isNewDot) {
										spec = -1;
									}
								}
							}

							switch (spec) {
							case 0: {
								int k;
								for (k = j + 1; k < m_nDotRows; k++) {
									// Scans upward: an empty cell stops the scan, a dot on a tile
									// above 1 falls into the gap taking one DOT_MOVE_TIME per row,
									// a dot on tile 0 is passed over, and any other tile stops the
									// scan without filling. Setting j to k - 1 makes the outer
									// loop resume at row k, the new gap.
									if (m_aDots[i][k] == null) {
										j = k - 1;
										isChange = true;
										break;
									} else {
										if (m_aMap[i][k].mapIndex > 1) {
											m_aDots[i][j] = m_aDots[i][k];
											m_aDots[i][j].setColRow(i, j);
											m_aDots[i][k] = null;
											m_aDots[i][j]
													.addActions(
															CCMoveTo.action(
																	(k - j)
																			* DOT_MOVE_TIME,
																	getPositionFromColAndRow(
																			i, j)),
															true);
											m_aDots[i][j].isNewDot = true;
											isChange = true;
											flag = true;
											j = k - 1;
											break;
										} else {
											if (m_aMap[i][k].mapIndex != 0) {
												isChange = true;
												j = k - 1;
												break;
											}
										}
									}
								}
								break;
							}
							case -1:
							case 1: {
								m_aDots[i][j] = m_aDots[i + spec][j + 1];
								m_aDots[i + spec][j + 1] = null;
								m_aDots[i][j].setColRow(i, j);
								m_aDots[i][j].addActions(CCMoveTo.action(
										DOT_MOVE_TIME,
										getPositionFromColAndRow(i, j)), true);
								m_aDots[i][j].isNewDot = true;
								isChange = true;
								flag = true;
								break;
							}
							}
						}
						// No source was found, for example every dot above sits on tile 0, so a
						// falling placeholder fills the gap.
						if (!isChange) {
							DotSprite tmp = new DotSprite();
							tmp.setDot(DotSprite.DotType.DOT_NONE);
							tmp.setColRow(i, j);
							tmp.isNewDot = true;
							tmp.setPosition(CGPoint.ccpAdd(
									getPositionFromColAndRow(i, j),
									CGPoint.ccp(0, DOT_STEP * 10)));
							tmp.addActions(CCMoveTo.action(DOT_MOVE_TIME,
									getPositionFromColAndRow(i, j)), true);
							this.addChild(tmp, 1);
							m_aDots[i][j] = tmp;
							flag = true;
						}
					}
				}
			}
			// Dots that did not move in this pass get a one-step delay, keeping every dot's later
			// moves in step with the passes; isNewDot is then reset for the next pass.
			for (int i = 0; i < m_nDotCols; i++) {
				for (int j = 0; j < m_nDotRows; j++) {
					if (m_aDots[i][j] != null) {
						if (!m_aDots[i][j].isNewDot) {
							m_aDots[i][j].addActions(
									CCDelayTime.action(DOT_MOVE_TIME), false);
						}
						m_aDots[i][j].isNewDot = false;
					}
				}
			}
		} while (flag);
		// 让所有点运动起来
		for (int i = 0; i < m_nDotCols; i++) {
			// Starts the queued moves and delays; a cell still empty, as when a scan stopped at a
			// blocking tile, gets a DOT_NONE placeholder placed directly, so every cell holds a
			// dot afterwards.
			for (int j = 0; j < m_nDotRows; j++) {
				if (m_aDots[i][j] != null) {
					m_aDots[i][j].runMove();
				} else {
					DotSprite tmp = new DotSprite();
					tmp.setDot(DotSprite.DotType.DOT_NONE);
					tmp.setColRow(i, j);
					tmp.setPosition(getPositionFromColAndRow(i, j));
					this.addChild(tmp, 1);
					m_aDots[i][j] = tmp;
				}
			}
		}

		return max;
	}

	/**
	 * Collects anchors that have reached the bottom. This means an anchor in row 0, or the first
	 * non-empty dot above a run of DOT_NONE cells in column 0 when it is an anchor and the cell
	 * below it is not a playable tile.
	 */
	public void removeAnchorDot() {
		// Per column, an anchor in row 0 is collected; if row 0 is DOT_NONE, the lowest
		// non-DOT_NONE dot above it is collected when it is an anchor whose lower neighbor's tile
		// code is below 2. Collected anchors go through removeColorDot, which schedules this
		// method again, so anchors keep clearing until none reach the bottom.
		for (int i = 0; i < m_nDotCols; i++) {
			if (m_aDots[i][0].dotIndex == DotType.DOT_ANCHOR) {
				m_aOrbit.add(m_aDots[i][0]);
			}
			if (m_aDots[i][0].dotIndex == DotType.DOT_NONE) {
				for (int j = 1; j < m_nDotRows; j++) {
					if (m_aDots[i][j].dotIndex != DotType.DOT_NONE) {
						if (m_aDots[i][j].dotIndex == DotType.DOT_ANCHOR
								&& m_aMap[i][j - 1].mapIndex < 2) {
							m_aOrbit.add(m_aDots[i][j]);
						}
						break;
					}
				}
			}
		}
		// 没有要消除的锚点
		if (m_aOrbit.size() <= 0) {
			// With no anchors to clear, the board counts as finished only when no cell holds a
			// type ordered after DOT_NONE in DotType; otherwise play continues.
			for (int i = 0; i < m_nDotCols; i++) {
				for (int j = 0; j < m_nDotRows; j++) {
					if (m_aDots[i][j].dotIndex.ordinal() > DotType.DOT_NONE
							.ordinal()) {
						return;
					}
				}
			}
			// 判断游戏是否结束
			setIsTouchEnabled(false);
			// For steps 0, 2 and 4, nextScene runs twice, after 1 second and then 3 more seconds,
			// so each finished board advances two steps; touch stays off until createMap2 or
			// createMap3 turns it back on.
			switch (indexScene) {
			case 0:
				labelTip.runAction(CCSequence.actions(
						CCDelayTime.action(1),
						CCCallFunc.action(this, "nextScene"),
						CCDelayTime.action(3),
						CCCallFunc.action(this, "nextScene")));
				break;
			case 2:
				labelTip.runAction(CCSequence.actions(
						CCDelayTime.action(1),
						CCCallFunc.action(this, "nextScene"),
						CCDelayTime.action(3),
						CCCallFunc.action(this, "nextScene")));
				break;
			case 4:
				labelTip.runAction(CCSequence.actions(
						CCDelayTime.action(1),
						CCCallFunc.action(this, "nextScene"),
						CCDelayTime.action(3),
						CCCallFunc.action(this, "nextScene")));
				break;
			}
			return;
		}
		// 消除到达底部的锚点
		removeColorDot();
	}

	/**
	 * Acts on indexScene in the pairs scheduled by removeAnchorDot: 0 clears board one and shows a
	 * message, 1 builds board two; 2 clears it and builds board three, 3 adds a dot; 4 clears
	 * board three and shows the closing labels, 5 pops the scene.
	 */
	public void nextScene() {
		switch (indexScene) {
		case 0:
			for (int i = 0; i < m_nDotCols; i++) {
				for (int j = 0; j < m_nDotRows; j++) {
					m_aDots[i][j].removeFromParentAndCleanup(true);
					m_aMap[i][j].removeFromParentAndCleanup(true);
				}
			}
			labelTip.setPosition(CGPoint.ccp(GameSettings.G_SWIDTH / 2,
					GameSettings.G_SHEIGHT / 2));
			labelTip.setString("There you go.");
			break;
		case 1:
			createMap2();
			break;
		case 2:

			for (int i = 0; i < m_nDotCols; i++) {
				for (int j = 0; j < m_nDotRows; j++) {
					m_aDots[i][j].removeFromParentAndCleanup(true);
					m_aMap[i][j].removeFromParentAndCleanup(true);
				}
			}
			createMap3();
			break;
		case 3:
			// The new red dot at column 2, row 0 sits next to the red at column 1, row 0, giving
			// the player a first match on board three.
			createDot(2, 0, DotType.DOT_RED);
			break;
		case 4:
			for (int i = 0; i < m_nDotCols; i++) {
				for (int j = 0; j < m_nDotRows; j++) {
					m_aDots[i][j].removeFromParentAndCleanup(true);
					m_aMap[i][j].removeFromParentAndCleanup(true);
				}
			}

			labelTip.setPosition(CGPoint.ccp(GameSettings.G_SWIDTH / 2,
					GameSettings.G_SHEIGHT / 2 + GameSettings.getX(50)));
			labelTip.setString("Brilliant");
			CCLabel labelFingerManual = GameSettings.newLabel("Good to GO", 40,
					GameSettings.G_SWIDTH / 2, GameSettings.G_SHEIGHT / 2
							- GameSettings.getX(40), this, 1, RATIO_X);
			labelFingerManual.setColor(ccColor3B.ccBLACK);
			break;
		case 5:
			CCDirector.sharedDirector().popScene();
			break;
		}
		// Incremented after every case, including 5.
		indexScene++;
	}
}

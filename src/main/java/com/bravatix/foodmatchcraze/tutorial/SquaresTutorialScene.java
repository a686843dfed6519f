/*
 * Runs a tutorial board where the player drags a path across red dots, and closing a square
 * removes every red dot. The constructor shows intro text, and 3 seconds later createMap builds a
 * 6 by 4 grid of dots and border sprites and enables touch. The touch handlers grow or shrink the
 * path in m_aOrbit, and draw renders it. On release, removeColorDot marks dots and cleanDots drops
 * and refills the grid. After the drop animation, removeAnchorDot either loops back into
 * removeColorDot or, once a square has been closed, steps nextScene through three timed text
 * screens before popping the scene. Every timed step runs as an action on labelTip.
 */
package com.bravatix.foodmatchcraze.tutorial;

import android.view.MotionEvent;

import com.bravatix.foodmatchcraze.MainActivity;
import com.bravatix.foodmatchcraze.R;
import com.bravatix.foodmatchcraze.commons.DotSprite;
import com.bravatix.foodmatchcraze.commons.MapSprite;
import com.bravatix.foodmatchcraze.utils.GameConfig;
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
import org.cocos2d.opengl.CCDrawingPrimitives;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

/**
 * Touch-driven tutorial layer. The grids are indexed [column][row], with row 0 at the bottom of
 * the board, and only the first m_nDotCols by m_nDotRows cells of the 10 by 20 arrays are used.
 */
public class SquaresTutorialScene extends CCLayer {
    DotSprite m_aDots[][];
    MapSprite m_aMap[][];
    /**
     * Layout of playable cells, filled by createMap: 2 marks a cell holding a red dot and 0 an
     * empty cell. createBlock reads neighbouring values to pick border pieces.
     */
    int m_aBlock[][];
    /**
     * Dots of the path being dragged, in touch order. A closed square shows up as the last dot
     * also appearing earlier in the list.
     */
    ArrayList<DotSprite> m_aOrbit;
    /**
     * Screen position of cell (0,0), set in createMap so the grid is centred.
     */
    float startX;
    float startY;
    /**
     * Board size, set to 6 columns by 4 rows in createMap. Every grid loop uses these rather than
     * the array sizes.
     */
    int m_nDotRows;
    int m_nDotCols;
    /**
     * Path line colour as 0 to 255 components, chosen from the first touched dot and scaled to 0
     * to 1 in draw.
     */
    int startR;
    int startG;
    int startB;
    /**
     * Latest touch point in OpenGL coordinates. draw uses it as the loose end of the path while
     * isMove is set.
     */
    CGPoint curPos;
    /**
     * True while the path is open and may grow. ccTouchesMoved clears it when a square closes, so
     * no dot can be added and draw stops the line following the finger.
     */
    boolean isMove;
    /**
     * Set by removeColorDot once a closed square has marked a whole colour. removeAnchorDot checks
     * it to start the closing text sequence.
     */
    boolean isGameOver;
    /**
     * Step of the closing sequence handled by nextScene: 0, then 1, then 2, which pops the scene.
     */
    int indexScene;


    /**
     * Shows the intro text over a white background. Board building waits 3 seconds, and touch is
     * first enabled by createMap, so no touch handler runs before the grid arrays are filled.
     */
    SquaresTutorialScene()
    {
        m_aDots = new DotSprite[10][20];
        m_aMap = new MapSprite[10][20];
        m_aBlock = new int[10][20];
        CCColorLayer background = CCColorLayer.node(ccColor4B.ccc4(255, 255, 255, 255), GameSettings.G_SWIDTH, GameSettings.G_SHEIGHT);

        addChild(background, -1);
        labelTip = GameSettings.newLabel("Ready to learn", 40.0f, GameSettings.G_SWIDTH / 2, GameSettings.G_SHEIGHT / 2 + GameSettings.getX(22), this, 1, GameSettings.Ratio.RATIO_X);
		labelTip.setColor(ccColor3B.ccBLACK);
        labelTip1 = GameSettings.newLabel("a secret trick", 40.0f, GameSettings.G_SWIDTH / 2, GameSettings.G_SHEIGHT / 2 - GameSettings.getX(22), this, 1, GameSettings.Ratio.RATIO_X);
		labelTip1.setColor(ccColor3B.ccBLACK);
        m_aOrbit = new ArrayList<DotSprite>();
        // The delay and callback run as a sequence on labelTip, and later timed steps in this
        // class use the same label as their runner.
        labelTip.runAction(CCSequence.actions(CCDelayTime.action(3.0f), CCCallFunc.action(this, "createMap")));
    }

    /**
     * Returns a new Scene containing this tutorial layer.
     *
     * @return A new Scene.
     */
    public static CCScene scene()
    {
        CCScene scene = CCScene.node();
        SquaresTutorialScene layer = new SquaresTutorialScene();
        scene.addChild(layer);

        return scene;
    }

    /**
     * Builds the fixed tutorial board. It lays out the dots, copies the same layout into m_aBlock,
     * then creates one border sprite per cell.
     */
    public void createMap()
    {
        setIsTouchEnabled(true);
        isGameOver = false;
        labelTip.setString("Try making a read square.");
        labelTip.setPosition(CGPoint.ccp(GameSettings.G_SWIDTH / 2, GameSettings.G_SHEIGHT / 2 + GameSettings.getX(300)));
        // A negative x puts labelTip1 past the left edge, hiding the second text line while the
        // board is shown.
        labelTip1.setPosition(CGPoint.ccp(-GameSettings.G_SWIDTH / 2, GameSettings.G_SHEIGHT / 2 + GameSettings.getX(300)));

        m_nDotCols = 6;
        m_nDotRows = 4;
        // Centres the grid: column 0 sits (m_nDotCols - 1) / 2 steps left of mid-screen, so 6
        // columns run from 2.5 steps left to 2.5 steps right of centre. Rows are centred the same
        // way.
        startX = GameSettings.G_SWIDTH / 2 - (m_nDotCols - 1) * DotSprite.DOT_STEP / 2;
        startY = GameSettings.G_SHEIGHT / 2 - (m_nDotRows - 1) * DotSprite.DOT_STEP / 2;

        // Row 1
        createDot(0, 0, DotSprite.DotType.DOT_NONE);
        createDot(1, 0, DotSprite.DotType.DOT_NONE);
        createDot(2, 0, DotSprite.DotType.DOT_NONE);
        createDot(3, 0, DotSprite.DotType.DOT_NONE);
        createDot(4, 0, DotSprite.DotType.DOT_NONE);
        createDot(5, 0, DotSprite.DotType.DOT_NONE);

        // Row 2
        createDot(0, 1, DotSprite.DotType.DOT_RED);
        createDot(1, 1, DotSprite.DotType.DOT_NONE);
        createDot(2, 1,  DotSprite.DotType.DOT_RED);
        createDot(3, 1,  DotSprite.DotType.DOT_RED);
        createDot(4, 1, DotSprite.DotType.DOT_NONE);
        createDot(5, 1, DotSprite.DotType.DOT_RED);

        // Row 3
        createDot(0, 2, DotSprite.DotType.DOT_NONE);
        createDot(1, 2, DotSprite.DotType.DOT_NONE);
        createDot(2, 2,  DotSprite.DotType.DOT_RED);
        createDot(3, 2,  DotSprite.DotType.DOT_RED);
        createDot(4, 2, DotSprite.DotType.DOT_NONE);
        createDot(5, 2, DotSprite.DotType.DOT_NONE);

        // Row 4
        createDot(0, 3, DotSprite.DotType.DOT_RED);
        createDot(1, 3, DotSprite.DotType.DOT_NONE);
        createDot(2, 3, DotSprite.DotType.DOT_NONE);
        createDot(3, 3, DotSprite.DotType.DOT_NONE);
        createDot(4, 3, DotSprite.DotType.DOT_NONE);
        createDot(5, 3, DotSprite.DotType.DOT_RED);

        // Row 1
        m_aBlock[0][0] = 0;
        m_aBlock[1][0] = 0;
        m_aBlock[2][0] = 0;
        m_aBlock[3][0] = 0;
        m_aBlock[4][0] = 0;
        m_aBlock[5][0] = 0;

        // Row 2
        m_aBlock[0][1] = 2;
        m_aBlock[1][1] = 0;
        m_aBlock[2][1] = 2;
        m_aBlock[3][1] = 2;
        m_aBlock[4][1] = 0;
        m_aBlock[5][1] = 2;

        // Row 3
        m_aBlock[0][2] = 0;
        m_aBlock[1][2] = 0;
        m_aBlock[2][2] = 2;
        m_aBlock[3][2] = 2;
        m_aBlock[4][2] = 0;
        m_aBlock[5][2] = 0;

        // Row 4
        m_aBlock[0][3] = 2;
        m_aBlock[1][3] = 0;
        m_aBlock[2][3] = 0;
        m_aBlock[3][3] = 0;
        m_aBlock[4][3] = 0;
        m_aBlock[5][3] = 2;
        int i, j;

        // createBlock reads neighbouring m_aBlock entries, so the whole layout has to be written
        // before this loop starts.
        for (i = 0; i < m_nDotCols; i++)
            for (j = 0; j < m_nDotRows; j++)
            {
                createBlock(i, j, m_aBlock[i][j]);
            }
    }

    /**
     * Returns the position of a dot at the given column and row.
     *
     * @return   The correct position for a dot in this column and row.
     */
    CGPoint getPositionFromColAndRow(int col, int row)
    {
        // Row 0 is lowest on screen because GL y grows upward. For example, col 2, row 1 lies two
        // steps right of and one step above (startX, startY).
        return CGPoint.ccp(startX + (DotSprite.DOT_STEP * col), startY + (DotSprite.DOT_STEP * row));
    }

    /**
     * Creates a dot with the given column, row, and color index,
     * sets its actual position on the board outside of the view,
     * adds it to the scene, and makes it "fall" to its correct
     * position on the board.
     */
    void createDot(int col, int row, DotSprite.DotType index)
    {
        m_aDots[col][row] = new DotSprite();
        m_aDots[col][row].setDot(index);
        m_aDots[col][row].setColRow(col, row);

        // The dot starts ten steps above its cell and slides down over five move times. runMove
        // starts the queued move at once.
        m_aDots[col][row].setPosition(CGPoint.ccpAdd(getPositionFromColAndRow(col, row), CGPoint.ccp(0, DotSprite.DOT_STEP * 10)));

        m_aDots[col][row].addActions(CCMoveTo.action(DotSprite.DOT_MOVE_TIME * 5, getPositionFromColAndRow(col, row)), true);
        m_aDots[col][row].runMove();

        addChild(m_aDots[col][row], 1);
    }


    /**
     *
     * @param col Select the col
     * @param row Select the row
     * @param index border type
     */
    void createBlock(int col, int row, int index)
    {
        //! Check map
        if (index == 0)
        {
            // For an empty cell (index 0), the border code is a bitmask of filled sides: 1 below,
            // 2 left, 4 above, 8 right, where a side past the board edge counts as filled. 100 is
            // then added, which keeps these codes apart from the value 2 that red cells keep
            // unchanged.
            if (col != 0 && col != m_nDotCols - 1)
            {
                if (m_aBlock[col - 1][row] != 0)
                    index += 2;
                if ((m_aBlock[col + 1][row] != 0))
                    index += 8;
            }
            else
            {
                // Example: cell (0,0) gets 2 for the left edge, nothing from the empty (1,0), 1
                // for the bottom edge and 4 from the red cell (0,1). That gives 7, then 107.
                if (col == 0)
                {
                    index += 2;
                    if ((m_aBlock[col + 1][row] != 0))
                        index += 8;
                }
                if (col == m_nDotCols - 1)
                {
                    index += 8;
                    if (m_aBlock[col - 1][row] != 0)
                        index += 2;
                }
            }

            // row - 1 is the cell below and row + 1 the one above. On row 0 or the last row, the
            // board edge counts as filled.
            if (row != 0 && row != m_nDotRows - 1)
            {
                if (m_aBlock[col][row - 1] != 0)
                    index += 1;
                if (m_aBlock[col][row + 1] != 0)
                    index += 4;
            }
            else
            {
                if (row == 0)
                {
                    index += 1;
                    if ((m_aBlock[col][row + 1] != 0))
                        index += 4;
                }
                if (row == m_nDotRows - 1)
                {
                    index += 4;
                    if (m_aBlock[col][row - 1] != 0)
                        index += 1;
                }
            }
            index += 100;
        }

        // mapIndex is what findDot and cleanDots test later. Above 1 lets a dot be selected or
        // fall through the cell, while the values 1 and -1 are what cleanDots checks for diagonal
        // moves.
        m_aMap[col][row] = new MapSprite(index);
        m_aMap[col][row].setPosition(getPositionFromColAndRow(col, row));
        addChild(m_aMap[col][row], 2);
    }

    /**
     *
     * @param event Touch event
     * @return Boolean
     */
    @Override
    public boolean ccTouchesBegan(MotionEvent event)
    {
        DotSprite tmpDot;
        // Touch coordinates have y pointing down. convertToGL turns them into layer coordinates so
        // they can be compared with sprite bounding boxes.
        curPos = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
        // Each touch starts a fresh path. A touch that misses every selectable dot leaves it
        // empty, so later moves add nothing.
        m_aOrbit.clear();
        tmpDot = findDot(curPos);

        if (tmpDot != null)
        {
			SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.dots_click);
            isMove = true;
            // The start dot's colour decides the line colour drawn for the whole path. Types
            // without a case draw black.
            switch (tmpDot.dotIndex)
            {
                case DOT_BLUE:
                {
                    startR = 112;
                    startG = 142;
                    startB = 197;
                    break;
                }
                case DOT_RED:
                {
                    startR = 243;
                    startG = 92;
                    startB = 95;
                    break;
                }
                case DOT_YELLOW:
                {
                    startR = 255;
                    startG = 205;
                    startB = 104;
                    break;
                }
                case DOT_GREEN:
                {
                    startR = 114;
                    startG = 185;
                    startB = 152;
                    break;
                }
                case DOT_PINK:
                {
                    startR = 171;
                    startG = 94;
                    startB = 124;
                    break;
                }
                case DOT_CYAN:
                {
                    startR = 114;
                    startG = 183;
                    startB = 202;
                    break;
                }
                default:
                {
                    startR = 0;
                    startG = 0;
                    startB = 0;
                    break;
                }

            }
            m_aOrbit.add(tmpDot);

            tmpDot.selectedDot();
        }

        return true;
    }

    /**
     *
     * @param event Touch event
     * @return Boolean
     */
    @Override
    public boolean ccTouchesMoved(MotionEvent event)
    {
        DotSprite tmpDot;
        curPos = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));

        // Without a starting dot there is no path to extend.
        if (m_aOrbit.size() > 0)
        {
            tmpDot = findDot(curPos);
            if (tmpDot != null)
            {

                DotSprite beforeDot = m_aOrbit.get(m_aOrbit.size() - 1);
                // A dot is accepted only if it differs from the path's end, has the same colour
                // and is one cell away. Column difference plus row difference must equal 1, so a
                // diagonal neighbour, with sum 2, is refused.
                if ((tmpDot != beforeDot) && (tmpDot.dotIndex == beforeDot.dotIndex)
                        && (Math.abs(tmpDot.dotCol - beforeDot.dotCol) + Math.abs(tmpDot.dotRow - beforeDot.dotRow) == 1))
                {
                    if (m_aOrbit.size() > 1)
                    {
                        // Stepping back onto the dot before the last undoes the last step instead
                        // of adding a dot. It also reopens a closed square, because isMove is set
                        // again.
                        beforeDot = m_aOrbit.get(m_aOrbit.size() - 2);
                        if (tmpDot == beforeDot)
                        {
                            m_aOrbit.remove(m_aOrbit.size() - 1);
                            isMove = true;
                            return false;
                        }
                    }
                    // A closed square takes no further dot; backing out of it reopens the path.
                    if (!isMove) return false;
                    isMove = true;
                    // Moves a block, put it in orbit
                    m_aOrbit.add(tmpDot);

                    int i;

                    // Scans the earlier path dots, excluding the one just added. Finding the new
                    // dot among them means the path looped back. Example: tracing A, B, C, D and
                    // then A again gives a path of 5, with A at index 0.
                    for (i = 0; i < (m_aOrbit.size() - 1); i++)
                    {
                        beforeDot = m_aOrbit.get(i);
                        // If it's equal to a block previously touched, the orbit is closed.
                        if (beforeDot == tmpDot)
                        {
                            // The closing sound is offset from gs_17 by path size minus 4, so the
                            // smallest square, with 5 entries, uses offset 1. Paths of 21 or more
                            // use gs_20.
                            if (m_aOrbit.size() < 21)
                                SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.gs_17 + (m_aOrbit.size() - 4));
                            else
                                SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.gs_20);
                            // Select every dot of the orbit's color
                            for (int ii = 0; ii < m_nDotCols; ii++)
                                for (int jj = 0; jj < m_nDotRows; jj++)
                                    if (m_aDots[ii][jj] != null)
                                        if (m_aDots[ii][jj].dotIndex == tmpDot.dotIndex)
                                            m_aDots[ii][jj].selectedDot();

                            // Clearing isMove ends growth and stops the loose line. Removal still
                            // waits for the finger to lift.
                            isMove = false;
                            return false;
                        }
                    }
                    // Each added dot plays a note offset by path length, from a sound set chosen
                    // by the GameConfig.g_nLevel band. Levels above LEVEL_FIRE play nothing, and
                    // from 21 dots on each set plays its fixed 20 sound.
                    if (m_aOrbit.size() < 21)
                    {
                        if (GameConfig.g_nLevel <= GameConfig.LEVEL_HOME)
                        {
                            SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.a01 + m_aOrbit.size() - 1);
                        } else if (GameConfig.g_nLevel <= GameConfig.LEVEL_SEA)
                        {
                            SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.uw_01 + m_aOrbit.size() - 1);
                        } else if (GameConfig.g_nLevel <= GameConfig.LEVEL_ICE)
                        {
                            SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.ice_01 + m_aOrbit.size() - 1);
                        } else if (GameConfig.g_nLevel <= GameConfig.LEVEL_FIRE)
                        {
                            SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.a01 + m_aOrbit.size() - 1);
                        }
                    } else
                    {
                        if (GameConfig.g_nLevel <= GameConfig.LEVEL_HOME)
                        {
                            SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.a20);
                        } else if (GameConfig.g_nLevel <= GameConfig.LEVEL_SEA)
                        {
                            SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.uw_20);
                        } else if (GameConfig.g_nLevel <= GameConfig.LEVEL_ICE)
                        {
                            SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.ice_20);
                        } else if (GameConfig.g_nLevel <= GameConfig.LEVEL_FIRE)
                        {
                            SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.a20);
                        }
                    }

                    tmpDot.selectedDot();

                    return true;
                } else
                {
                    return false;
                }
            }
        }
        // Reached when the path is empty or the finger is over no selectable dot.
        return true;
    }

    /**
     *
     * @param event Touch event
     * @return Boolean
     */
    @Override
    public boolean ccTouchesEnded(MotionEvent event)
    {
        curPos = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
        // Lifting the finger, like a cancelled touch, settles the path: removeColorDot removes its
        // dots when it holds more than one.
        removeColorDot();
        return true;
    }

    /**
     *
     * @param event Touch event
     * @return Boolean
     */
    @Override
    public boolean ccTouchesCancelled(MotionEvent event)
    {
        curPos = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
        removeColorDot();
        return true;

    }

    @Override
    public void draw(GL10 gl)
    {
        // Draws the path as 10-pixel-wide segments between the centres of consecutive path dots,
        // in the start dot's colour.
        if (m_aOrbit.size() > 0)
        {

            gl.glColor4f(startR / 255.0f, startG / 255.0f, startB / 255.0f, 1.0f);
            gl.glLineWidth(10.0f);

            for (int i = 1; i < m_aOrbit.size(); i++)
            {
                DotSprite beforeDot = m_aOrbit.get(i - 1);
                DotSprite afterDot = m_aOrbit.get(i);
                CCDrawingPrimitives.ccDrawLine(gl, beforeDot.getPosition(), afterDot.getPosition());
            }
            // The loose segment to curPos is drawn only while the path is open. After a square
            // closes, the line ends on the closing dot.
            if (isMove)
            {
                DotSprite beforeDot = m_aOrbit.get(m_aOrbit.size() - 1);
                CCDrawingPrimitives.ccDrawLine(gl, beforeDot.getPosition(), curPos);
            }
        }
    }

    /**
     *
     * @param pos Pos dot
     * @return The selectable dot at pos, or null
     */
    DotSprite findDot(CGPoint pos)
    {
        int i, j;
        // Returns at the first cell whose dot contains the point, scanning columns left to right
        // and rows bottom to top.
        for (i = 0; i < m_nDotCols; i++)
        {
            for (j = 0; j < m_nDotRows; j++)
            {

                // Every cell must hold a dot here. cleanDots keeps the grid full by placing
                // DOT_NONE dots in leftover holes.
                if (m_aDots[i][j].getBoundingBox().contains(pos.x, pos.y))
                {
                    // A hit counts only on a cell whose map index exceeds 1 and whose dot type is
                    // ordered before DOT_ANCHOR and is not DOT_NONE. Any other hit returns null at
                    // once, without checking further cells.
                    if (m_aMap[i][j].mapIndex > 1 && m_aDots[i][j].dotIndex.ordinal() < DotSprite.DotType.DOT_ANCHOR.ordinal()
                            && m_aDots[i][j].dotIndex.ordinal() != DotSprite.DotType.DOT_NONE.ordinal())
                        return m_aDots[i][j];
                    else
                        return null;
                }
            }
        }
        return null;
    }


    /**
     * @brief Remove Dot Sprite
     *
     */
    void removeColorDot()
    {
        // Settling always ends any open path.
        isMove = false;
        DotSprite tmp;
        // An empty path, or a single non-anchor dot, is dropped without removing anything. A lone
        // anchor dot, as queued by removeAnchorDot, goes on to removal.
        if (m_aOrbit.size() < 2)
        {
            if (m_aOrbit.size() <= 0)
            {
                m_aOrbit.clear();
                return;
            } else
            {
                tmp = m_aOrbit.get(m_aOrbit.size() - 1);
                if (tmp.dotIndex != DotSprite.DotType.DOT_ANCHOR)
                {
                    m_aOrbit.clear();
                    return;
                }
            }
        }
        // The path's last dot, used below to tell whether the path closed on itself.
        DotSprite tmp1 = m_aOrbit.get(m_aOrbit.size() - 1);
        int i, j;

        // Every path dot is marked for removal, so even an open path of two dots removes both.
        for (i = 0; i < m_aOrbit.size(); i++)
        {
            tmp = m_aOrbit.get(i);
            tmp.isRemoveDot = true;
        }

        // A loop needs more than 3 entries before its last dot can repeat. When the last dot
        // appears earlier, every board dot of that colour is marked, and isGameOver records that
        // the tutorial goal was met.
        if (m_aOrbit.size() > 3)
            for (int k = 0; k < m_aOrbit.size() - 1; k++)
            {
                tmp = m_aOrbit.get(k);
                if (tmp == tmp1)
                {
                    isGameOver = true;
                    for (i = 0; i < m_nDotCols; i++)
                        for (j = 0; j < m_nDotRows; j++)
                        {
                            if (m_aDots[i][j].dotIndex == tmp1.dotIndex)
                                m_aDots[i][j].isRemoveDot = true;
                        }
                    break;
                }
            }

        // The path is emptied before the drop and before removeAnchorDot, which refills m_aOrbit
        // with anchors.
        m_aOrbit.clear();
        int max = cleanDots();
        // Waits out the drop animation before checking anchors: max passes of one move time each,
        // plus two more. For example, max 3 gives a delay of 5 move times.
        labelTip.runAction(CCSequence.actions(CCDelayTime.action(max * DotSprite.DOT_MOVE_TIME + DotSprite.DOT_MOVE_TIME * 2), CCCallFunc.action(this, "removeAnchorDot")));
    }

    /**
     * Removes the marked dots, drops the remaining ones into the holes
     * and fills the rest with new dots.
     *
     * @return The number of drop passes.
     */
    int cleanDots()
    {
        int i, j;
        //Remove Dot
        for (i = 0; i < m_nDotCols; i++)
            for (j = 0; j < m_nDotRows; j++)
            {
                // Marked dots are removed and their cells set to null, making the holes the passes
                // below fill.
                if (m_aDots[i][j].isRemoveDot)
                {
                    m_aDots[i][j].removeDot();
                    m_aDots[i][j] = null;
                }
            }

        // max counts passes, including the final one in which nothing changes, so a single new top
        // dot gives max 2.
        int max = 0;
        boolean flag;
        DotSprite tmp;

        // Drop and create new
        do
        {
            // A pass sets flag whenever it moves or creates a dot, and passes repeat until one
            // makes no change.
            max++;
            flag = false;
            // Rows are visited bottom to top, so a hole is filled from above before the cells over
            // it are visited.
            for (i = 0; i < m_nDotCols; i++)
                for (j = 0; j < m_nDotRows; j++)
                {
                    if (m_aDots[i][j] == null)
                    {

                        boolean isChange = false;
                        // The top dot is null
                        if (j == m_nDotRows - 1)
                        {

                            // Create a new one
                            tmp = new DotSprite();
                            tmp.setDot(DotSprite.DotType.DOT_RED);
                            tmp.setColRow(i, j);
                            tmp.isNewDot = true;
                            tmp.setPosition(CGPoint.ccpAdd(getPositionFromColAndRow(i, j), CGPoint.ccp(0, DotSprite.DOT_STEP * 10)));
                            tmp.addActions(CCMoveTo.action(DotSprite.DOT_MOVE_TIME, getPositionFromColAndRow(i, j)), true);
                            addChild(tmp, 1);
                            m_aDots[i][j] = tmp;
                            isChange = true;
                            flag = true;
                        } else
                        {
                            int specNum = 0;

                            //Get the left and right sides of a column
                            if (i == 0)
                            {
                                if ((m_aMap[i + 1][j].mapIndex == 1) && (m_aDots[i + 1][j + 1] != null) && !m_aDots[i + 1][j + 1].isNewDot)
                                    specNum = 1;
                            } else if (i == m_nDotCols - 1)
                            {
                                if ((m_aMap[i - 1][j].mapIndex == -1) && (m_aDots[i - 1][j + 1] != null) && !m_aDots[i - 1][j + 1].isNewDot)
                                    specNum = -1;
                            } else
                            {
                                if ((m_aMap[i + 1][j].mapIndex == 1) && (m_aDots[i + 1][j + 1] != null) && !m_aDots[i + 1][j + 1].isNewDot)
                                    specNum = 1;
                                if ((m_aMap[i - 1][j].mapIndex == -1) && (m_aDots[i - 1][j + 1] != null) && !m_aDots[i - 1][j + 1].isNewDot)
                                    specNum = -1;
                            }

                            switch (specNum)
                            {
                                case 0:
                                {
                                    // Check whether there is a dot above in this column
                                    for (int k = j + 1; k < m_nDotRows; k++)
                                    {
                                        if (m_aDots[i][k] == null)
                                        {
                                            j = k - 1;
                                            isChange = true;
                                            break;
                                        }
                                        if (m_aMap[i][k].mapIndex > 1)
                                        {
                                            // Move the upper dot down
                                            m_aDots[i][j] = m_aDots[i][k];
                                            m_aDots[i][j].setColRow(i, j);
                                            m_aDots[i][k] = null;
                                            m_aDots[i][j].addActions(CCMoveTo.action((k - j) * DotSprite.DOT_MOVE_TIME, getPositionFromColAndRow(i, j)), true);
                                            // isNewDot keeps the moved dot from serving as a
                                            // diagonal source again in this pass and from getting
                                            // the pass delay below.
                                            m_aDots[i][j].isNewDot = true;
                                            isChange = true;
                                            flag = true;
                                            j = k - 1;
                                            break;
                                        } else
                                        {
                                            if (m_aMap[i][k].mapIndex != 0)
                                            {
                                                isChange = true;
                                                j = k - 1;
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                }
                                case 1:
                                case -1:
                                {
                                    // Move the diagonal upper dot down
                                    m_aDots[i][j] = m_aDots[i + specNum][j + 1];
                                    m_aDots[i + specNum][j + 1] = null;
                                    m_aDots[i][j].setColRow(i, j);
                                    m_aDots[i][j].addActions(CCMoveTo.action(DotSprite.DOT_MOVE_TIME, getPositionFromColAndRow(i, j)), true);
                                    m_aDots[i][j].isNewDot = true;
                                    isChange = true;
                                    flag = true;
                                    break;
                                }
                                default:
                                    break;
                            }
                        }

                        // When no source was found and nothing blocked the search, the hole gets a
                        // new red dot dropping from ten steps above, the same as a top-row hole.
                        if (!isChange)
                        {
                            // Create a new one
                            tmp = new DotSprite();
                            tmp.setDot(DotSprite.DotType.DOT_RED);
                            tmp.setColRow(i, j);
                            tmp.isNewDot = true;
                            tmp.setPosition(CGPoint.ccpAdd(getPositionFromColAndRow(i, j), CGPoint.ccp(0, DotSprite.DOT_STEP * 10)));
                            tmp.addActions(CCMoveTo.action(DotSprite.DOT_MOVE_TIME, getPositionFromColAndRow(i, j)), true);
                            addChild(tmp, 1);
                            m_aDots[i][j] = tmp;
                            flag = true;
                        }
                    }
                }

            // Dots that did not move this pass get a one-move-time delay, so moves queued in later
            // passes stay in step with the passes. isNewDot is then cleared, making every dot
            // eligible again in the next pass.
            for (i = 0; i < m_nDotCols; i++)
                for (j = 0; j < m_nDotRows; j++)
                {
                    if (m_aDots[i][j] != null)
                    {
                        if (!m_aDots[i][j].isNewDot)
                            m_aDots[i][j].addActions(CCDelayTime.action(DotSprite.DOT_MOVE_TIME), false);
                        m_aDots[i][j].isNewDot = false;
                    }
                }
        } while (flag);
        // Run the moves and fill the remaining holes with empty dots
        for (i = 0; i < m_nDotCols; i++)
            for (j = 0; j < m_nDotRows; j++)
            {
                // Queued moves run only now, after all passes, so each dot plays its whole run of
                // delays and drops in one go. Cells left empty because a map index blocked the
                // search get a DOT_NONE dot placed directly, keeping every cell non-null for
                // findDot and nextScene.
                if (m_aDots[i][j] != null)
                    m_aDots[i][j].runMove();
                else
                {
                    // Create a new one
                    tmp = new DotSprite();
                    tmp.setDot(DotSprite.DotType.DOT_NONE);
                    tmp.setColRow(i, j);
                    tmp.setPosition(getPositionFromColAndRow(i, j));

                    addChild(tmp, 1);
                    m_aDots[i][j] = tmp;
                }
            }
        return max;
    }

    public void removeAnchorDot()
    {
        int i, j;
        // An anchor dot is collected when it rests on row 0, or when it is the lowest non-DOT_NONE
        // dot of a column whose bottom is DOT_NONE and the cell below it has map index under 2.
        for (i = 0; i < m_nDotCols; i++)
        {
            if (m_aDots[i][0].dotIndex == DotSprite.DotType.DOT_ANCHOR)
                m_aOrbit.add(m_aDots[i][0]);

            if (m_aDots[i][0].dotIndex == DotSprite.DotType.DOT_NONE)
            {
                for (j = 1; j < m_nDotRows; j++)
                {
                    if (m_aDots[i][j].dotIndex != DotSprite.DotType.DOT_NONE)
                    {
                        if (m_aDots[i][j].dotIndex == DotSprite.DotType.DOT_ANCHOR)
                            if (m_aMap[i][j - 1].mapIndex < 2)
                                m_aOrbit.add(m_aDots[i][j]);
                        break;
                    }
                }
            }
        }

        // Collected anchors go through removeColorDot, which schedules this method again after
        // their drop, so the cycle repeats until none is collected. Only then is isGameOver
        // checked.
        if (m_aOrbit.size() > 0)
            removeColorDot();
        else
        {
            if (isGameOver)
            {
                setIsTouchEnabled(false);
                indexScene = 0;
                // Touch is disabled first so no new path can start. The three nextScene calls then
                // fire at 1, 4 and 7 seconds, stepping indexScene through 0, 1 and 2.
                labelTip.runAction(CCSequence.actions(CCDelayTime.action(1.0f), CCCallFunc.action(this, "nextScene"),
                        CCDelayTime.action(3.0f), CCCallFunc.action(this, "nextScene"),
                        CCDelayTime.action(3.0f), CCCallFunc.action(this, "nextScene")));
            }
        }
    }

    public void nextScene()
    {
        switch (indexScene)
        {
            case 0:
                int i, j;
                for (i = 0; i < m_nDotCols; i++)
                    for (j = 0; j < m_nDotRows; j++)
                    {
                        // Clears the board before the success text. The arrays still hold the
                        // removed sprites.
                        m_aDots[i][j].removeFromParentAndCleanup(true);
                        m_aMap[i][j].removeFromParentAndCleanup(true);
                    }
                labelTip.setPosition(CGPoint.ccp(GameSettings.G_SWIDTH / 2, GameSettings.G_SHEIGHT / 2 + GameSettings.getX(22)));
                labelTip.setString("Superb! You removed all");
                labelTip1.setPosition(CGPoint.ccp(GameSettings.G_SWIDTH / 2, GameSettings.G_SHEIGHT / 2 - GameSettings.getX(22)));
                labelTip1.setString("the red dots in one go.");
                break;
            case 1:
                labelTip.setString("When in doubt,");
                labelTip1.setString("just make squares.");
                break;
            case 2:
                // The last step pops this scene, returning to the scene beneath it on the
                // director's stack.
                CCDirector.sharedDirector().popScene();
                break;
        }
        // Incremented after each step, so the next timed call shows the following step.
        indexScene++;
    }

    /**
     * Two text lines. labelTip also runs every timed action sequence in this layer.
     */
    CCLabel labelTip;
    CCLabel labelTip1;
}

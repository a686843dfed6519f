// Stand-in for the cocos2d-android engine class of this name: a node of the scene tree with its
// children (kept in z order), transform, visibility, actions and schedules. A node whose
// relativeAnchorPoint is set (sprites, labels, menu items) has its anchor point at its position and
// its children placed from its bottom-left corner; the others (layers, scenes, menus) have their
// bottom-left corner at their position. Rotation is kept but does not enter the transform.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.Selector;

public class CCNode {
    private final List<CCNode> children = new ArrayList<>();
    private final List<CCAction> actions = new ArrayList<>();
    private final Map<String, Timer> timers = new LinkedHashMap<>();
    private CCNode parent;
    private int zOrder;
    private int tag = -1;
    private float x, y;
    private float anchorX, anchorY;
    private float width, height;
    private float scaleX = 1, scaleY = 1;
    private float rotation;
    private boolean visible = true;
    private boolean running;
    protected boolean relativeAnchorPoint = true;

    public CCNode addChild(CCNode child) {
        return addChild(child, child.zOrder, child.tag);
    }

    public CCNode addChild(CCNode child, int z) {
        return addChild(child, z, child.tag);
    }

    public CCNode addChild(CCNode child, int z, int tag) {
        int index = 0;
        while (index < children.size() && children.get(index).zOrder <= z) index++;
        children.add(index, child);
        child.zOrder = z;
        child.tag = tag;
        child.parent = this;
        if (running) child.onEnter();
        return this;
    }

    public void removeChild(CCNode child, boolean cleanup) {
        if (!children.remove(child)) return;
        if (running) child.onExit();
        if (cleanup) child.cleanup();
        child.parent = null;
    }

    public void removeChildByTag(int tag, boolean cleanup) {
        CCNode child = getChildByTag(tag);
        if (child != null) removeChild(child, cleanup);
    }

    public void removeAllChildren(boolean cleanup) {
        for (CCNode child : getChildren()) removeChild(child, cleanup);
    }

    public void removeFromParentAndCleanup(boolean cleanup) {
        if (parent != null) parent.removeChild(this, cleanup);
    }

    /** A copy of the children, back to front. */
    public List<CCNode> getChildren() {
        return new ArrayList<>(children);
    }

    public CCNode getChildByTag(int tag) {
        for (CCNode child : children) {
            if (child.tag == tag) return child;
        }
        return null;
    }

    public CCNode getParent() {
        return parent;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public CGPoint getPosition() {
        return CGPoint.ccp(x, y);
    }

    public void setPosition(CGPoint position) {
        setPosition(position.x, position.y);
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setAnchorPoint(CGPoint anchor) {
        anchorX = anchor.x;
        anchorY = anchor.y;
    }

    public CGSize getContentSize() {
        return CGSize.make(width, height);
    }

    public void setContentSize(CGSize size) {
        width = size.width;
        height = size.height;
    }

    public void setScale(float scale) {
        scaleX = scale;
        scaleY = scale;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scale) {
        scaleX = scale;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scale) {
        scaleY = scale;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** The rectangle the node covers in its parent's space. */
    public CGRect getBoundingBox() {
        return CGRect.make(x - anchorInPixelsX() * scaleX, y - anchorInPixelsY() * scaleY, width * scaleX,
                height * scaleY);
    }

    /** A point of this node's space (from its bottom-left corner) in the running scene's space. */
    public CGPoint convertToWorldSpace(float px, float py) {
        for (CCNode node = this; node != null; node = node.parent) {
            px = node.x + node.scaleX * (px - node.anchorInPixelsX());
            py = node.y + node.scaleY * (py - node.anchorInPixelsY());
        }
        return CGPoint.ccp(px, py);
    }

    /** A point of the running scene's space in this node's space. */
    public CGPoint convertToNodeSpace(float px, float py) {
        if (parent != null) {
            CGPoint p = parent.convertToNodeSpace(px, py);
            px = p.x;
            py = p.y;
        }
        return CGPoint.ccp((px - x) / scaleX + anchorInPixelsX(), (py - y) / scaleY + anchorInPixelsY());
    }

    private float anchorInPixelsX() {
        return relativeAnchorPoint ? anchorX * width : 0;
    }

    private float anchorInPixelsY() {
        return relativeAnchorPoint ? anchorY * height : 0;
    }

    public void onEnter() {
        running = true;
        for (CCNode child : getChildren()) child.onEnter();
    }

    public void onExit() {
        for (CCNode child : getChildren()) child.onExit();
        running = false;
    }

    /** Stops this node's and its children's actions and schedules. */
    void cleanup() {
        actions.clear();
        timers.clear();
        for (CCNode child : children) child.cleanup();
    }

    /** Starts the action now; it advances with the director's frames while the node is running. */
    public CCAction runAction(CCAction action) {
        action.start(this);
        actions.add(action);
        return action;
    }

    /** Calls this node's public method selector(float dt) every interval seconds while it is running. */
    public void schedule(String selector, float interval) {
        timers.put(selector, new Timer(interval));
    }

    public void unschedule(String selector) {
        timers.remove(selector);
    }

    /** One frame of the director's clock for this node and its children. */
    void tick(float dt) {
        for (CCAction action : new ArrayList<>(actions)) {
            if (!running) return;
            if (!actions.contains(action)) continue;
            action.step(dt);
            if (action.isDone()) actions.remove(action);
        }
        for (Map.Entry<String, Timer> entry : new ArrayList<>(timers.entrySet())) {
            if (!running) return;
            Timer timer = entry.getValue();
            if (timers.get(entry.getKey()) != timer) continue;
            timer.elapsed += dt;
            if (timer.elapsed >= timer.interval) {
                float elapsed = timer.elapsed;
                timer.elapsed = 0;
                Selector.call(this, entry.getKey(), elapsed);
            }
        }
        for (CCNode child : getChildren()) {
            if (child.running) child.tick(dt);
        }
    }

    /** Draws the visible tree: children below z 0, this node, then the others. */
    public void visit(GL10 gl) {
        // Nodes that are not running are skipped too; the engine's visit checks only visibility.
        if (!visible || !running) return;
        List<CCNode> list = getChildren();
        int i = 0;
        for (; i < list.size() && list.get(i).zOrder < 0; i++) list.get(i).visit(gl);
        // Unlike the engine's visit, no matrix is pushed and no node transform is applied around
        // drawing.
        draw(gl);
        for (; i < list.size(); i++) list.get(i).visit(gl);
    }

    public void draw(GL10 gl) {
    }

    private static final class Timer {
        final float interval;
        float elapsed;

        Timer(float interval) {
            this.interval = interval;
        }
    }
}

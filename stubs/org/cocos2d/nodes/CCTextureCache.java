// Stand-in for the cocos2d-android engine class of this name: loads an image from the app's
// assets (through the director's activity) once and keeps it; a missing file throws.
package org.cocos2d.nodes;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache {
    private static final CCTextureCache shared = new CCTextureCache();

    private final Map<String, CCTexture2D> textures = new HashMap<>();

    public static CCTextureCache sharedTextureCache() {
        return shared;
    }

    public CCTexture2D addImage(String path) {
        CCTexture2D texture = textures.get(path);
        if (texture == null) {
            texture = load(path);
            textures.put(path, texture);
        }
        return texture;
    }

    private static CCTexture2D load(String path) {
        try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the image's bounds are decoded here, so the texture keeps just its file name
            // and pixel size, whereas the engine's cache decodes the pixels into an OpenGL
            // texture.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw new IllegalStateException("Not an image: " + path);
            }
            return new CCTexture2D(path, options.outWidth, options.outHeight);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot load image " + path, e);
        }
    }
}

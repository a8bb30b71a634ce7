/*
 * Describes one image load into a view: the constructor parses the URI, holds the target only
 * weakly, measures it and builds a cache key from the URI and the view size. The loader's cache
 * holds a key under each target's hashCode. A request is stale when its target was collected or
 * when the stored key differs from its own. applyBitmap sets the stored bitmap only on a live,
 * current request and then drops that target's cache entry.
 */
package org.cocos2dx.lib;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ImageRequest {
    /**
     * Weak, so a pending request does not keep a discarded view alive.
     */
    public WeakReference<Object> target;
    public Uri uri;
    public int placeholderRes;
    public int fallbackRes;
    public ImageRequestManager loader;
    public String cacheKey;
    public int viewWidth;
    public int viewHeight;
    public Bitmap bitmap;


    public ImageRequest(ImageRequestManager loader,String uri, Object target, int placeholderRes, int fallbackRes) {
        this.loader = loader;
        this.uri = Uri.parse(uri);
        this.target = new WeakReference<>(target);
        this.placeholderRes = placeholderRes;
        this.fallbackRes = fallbackRes;
        if (target instanceof View){
            ImageSizeUtils.ImageSize imageSize = ImageSizeUtils.getImageSize((View) target);
            viewWidth=imageSize.width;
            viewHeight=imageSize.height;
            // Size is part of the key, so the same URI at another size loads separately: "img.png"
            // in a 100x80 view gives "img.png_w100_h80".
            cacheKey = this.uri.toString() + "_w" + viewWidth + "_h" + viewHeight;
        }else{
            throw new RuntimeException("暂不支持view以外的控件!");
        }
    }

    //请求是否已失效(目标被回收或已绑定其他图片)
    public boolean needsReload() {
        // isTargetCleared runs first, so isCacheStale never calls hashCode on a collected target.
        return isTargetCleared() ||  isCacheStale();
    }

    //目标view是否被清理
    public final boolean isTargetCleared() {
        return target.get() == null;
    }


    //缓存键是否已变化
    public final boolean isCacheStale() {
        String s = loader.getCache().get(getTarget().hashCode());
        // Also true when no key is stored for this target, since equals(null) is false.
        return !cacheKey.equals(s);
    }


    public Bitmap getBitmap(){
        return bitmap;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public ImageSizeUtils.ImageSize getViewSize() {
        return new ImageSizeUtils.ImageSize(viewWidth,viewHeight);
    }

    public Object getTarget() {
        return target.get();
    }

    public Uri getUri() {
        return uri;
    }

    public String getUriString() {
        return uri.toString();
    }

    //显示占位符
    public void showPlaceholder() {
        ImageView imageView = (ImageView) target.get();
        if (target != null && imageView != null) {
            if (placeholderRes != 0) imageView.setImageResource(placeholderRes);
        }
    }

    public boolean applyBitmap() {
        if (needsReload()){
            return false;
        }
        Bitmap redirectBitmap = this.bitmap;

        ImageView imageView = (ImageView) getTarget();
        if (imageView == null){
            return false;
        }
        // A request with no bitmap yet returns false and leaves the cache entry in place; after a
        // successful set the entry is removed, so this request then reads as stale.
        if (redirectBitmap == null) {
            return false;
        }
        //加载成功显示位图
        imageView.setImageBitmap(redirectBitmap);
        //清理任务
        loader.getCache().remove(getTarget().hashCode());
        return true;
    }

    public void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
    }
}

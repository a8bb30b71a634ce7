package org.cocos2dx.lib;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.reflect.Field;

public class ImageSizeUtils {
    /**
     * Class that recognized as a view size
     */
    public static class ImageSize {
        public int width;
        public int height;

        public ImageSize() {
        }

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return "ImageSize{" +
                    "width=" + width +
                    ", height=" + height +
                    '}';
        }
    }

    /**
     * 获取图片控件 {@link ImageView} 的大小封装类。
     * @param imageView imageViewImpl
     * @return image view size encapsulated
     */
    public static ImageSize getImageSize(View imageView) {
        // Never returns null. A null view gives 0 by 0; otherwise each side falls back at worst to
        // the screen size.
        ImageSize imageSize = new ImageSize();
        imageSize.width = getViewWidth(imageView);
        imageSize.height = getViewHeight(imageView);
        return imageSize;
    }


    /**
     * 获取控件 {@link android.view.View} 的预测宽度。
     * <ul>
     * <b>算法解释：用户输入值优先</b>
     * <li>控件实际显示宽度</li>
     * <li>控件 {@link android.view.View#getLayoutParams()}的宽度</li>
     * <li>通过反射获取控件 {@link android.view.View}的私有{@link ImageView}变量{@code mMaxWidth}</li>
     * <li>屏幕宽度{@link DisplayMetrics#widthPixels}</li>
     * </ul>
     * @param view view
     * @return view width;0 or screen width
     */
    public static int getViewWidth(View view) {
        if (view == null) {
            return 0;
        }

        // The steps run in order: laid-out width, then layout width, then mMaxWidth, then screen
        // width. The measured width is skipped for WRAP_CONTENT. MATCH_PARENT (-1) and
        // WRAP_CONTENT (-2) are at most 0, so they fall through. E.g. a view not yet laid out has
        // getWidth() 0, so a layout width of 200 is used.
        int width = 0;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            width = view.getWidth();// 获得View的实际宽度
        }
        if (width <= 0 && params != null) {
            width = params.width;// 获得View布局属性时设置的宽度
        }
        if (width <= 0) {
            // Only ImageView declares mMaxWidth. For any other view the lookup fails inside
            // getReflectedMaxSize and yields 0.
            width = getReflectedMaxSize(view, "mMaxWidth");// 反射获取View的私有变量mMaxWidth
        }
        if (width <= 0) {
            // 获得屏幕的宽度
            width = view.getContext().getResources().getDisplayMetrics().widthPixels;
        }
        return width;
    }



    /**
     * 获取控件 {@link android.view.View} 的预测高度。
     * <ul>
     * <b>算法解释：用户输入值优先</b>
     * <li>控件实际显示高度</li>
     * <li>控件 {@link android.view.View#getLayoutParams()}的高度</li>
     * <li>通过反射获取控件 {@link android.view.View}的私有{@link ImageView}变量{@code mMaxHeight}</li>
     * <li>屏幕高度{@link DisplayMetrics#heightPixels}</li>
     * </ul>
     * @param imageView imageViewImpl
     * @return image view height;0 or screen height
     */
    public static int getViewHeight(View imageView) {
        if (imageView == null) {
            return 0;
        }
        int height = 0;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            height = imageView.getHeight();// 获得View的实际高度
        }
        if (height <= 0 && params != null) {
            height = params.height;// 获得View布局属性时设置的高度
        }
        if (height <= 0) {
            // Same fallback order as getViewWidth, applied to height.
            height = getReflectedMaxSize(imageView, "mMaxHeight");// 反射获取View的私有变量mMaxHeight
        }
        if (height <= 0) {
            // 获得屏幕的高度
            height = imageView.getContext().getResources().getDisplayMetrics().heightPixels;
        }
        return height;
    }

    /**
     * 通过反射，获取控件 {@link android.view.View} 的 {@code MaxSize}。
     * @param target 目标
     * @param propertyName 私有属性名称 maxWidth的私有属性：mMaxWidth；maxHeight的私有属性：mMaxHeight
     * @return maxSize
     */
    public static int getReflectedMaxSize(Object target, String propertyName) {
        // Returns 0 when the field is missing, the target is not an ImageView, or reflection
        // fails, so callers move on to their next fallback.
        int value = 0;
        try {
            Field field = ImageView.class.getDeclaredField(propertyName);
            // 忽略 java 语言访问检查直接访问该字段值
            field.setAccessible(true);
            int fieldValue = field.getInt(target);
            // 过滤掉 {@link Integer.MAX_VALUE}
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
            }
        } catch (Exception ignored) {
        }
        return value;
    }

    /**
     * 计算图像的采样率。通过获取图片原始大小和加载目标大小，确定图片的缩放率
     * @param srcSize image src size
     * @param targetSize image target size
     * @return sample size
     */
    public static int calculateSampleSize(ImageSize srcSize, ImageSize targetSize) {
        // Downsamples only when the source is larger than the target in both dimensions. Ratios
        // are rounded and the larger one wins. E.g. 4000x3000 into 1000x1000 gives ratios 4 and 3,
        // so 4. 1500x900 into 1000x1000 stays 1.
        int width = srcSize.width;
        int height = srcSize.height;
        int targetWidth = targetSize.width;
        int targetHeight = targetSize.height;
        int sampleSize = 1;

        if (width > targetWidth && height > targetHeight) {
            int widthRatio = Math.round((float) width / (float) targetWidth);
            int heightRatio = Math.round((float) height / (float) targetHeight);
            sampleSize = Math.max(widthRatio, heightRatio);
        }
        return sampleSize;
    }

    /**
     * 计算以特定 {@link ImageView} 的 {@link ImageView.ScaleType } 为基础的图像的采样率。
     * @param srcSize image src size
     * @param targetSize image target size
     * @param imageView targetImageView
     * @return sample size
     */
    public static int calculateSampleSizeForView(
            ImageSize srcSize,
            ImageSize targetSize,
            ImageView imageView) {
        // Every scale-type branch uses the same truncating formula, so the scale type does not
        // change the result. Target width and height must be non-zero, or the integer division
        // throws. E.g. 4000x3000 into 1000x1000 gives 4, and 1999 by 1000 gives 1.
        int sampleSize = 1;
        int width = srcSize.width;
        int height = srcSize.height;
        int targetWidth = targetSize.width;
        int targetHeight = targetSize.height;

        if (imageView == null) {
            sampleSize = Math.max(width / targetWidth, height / targetHeight);
        }else{
            ImageView.ScaleType scaleType = imageView.getScaleType();
            switch (scaleType) {
                case CENTER:
                case CENTER_CROP:
                case MATRIX:
                    sampleSize = Math.max(width / targetWidth, height / targetHeight);
                    break;
                case CENTER_INSIDE:
                case FIT_CENTER:
                case FIT_END:
                case FIT_START:
                case FIT_XY:
                    sampleSize = Math.max(width / targetWidth, height / targetHeight);
                    break;
                default:
                    sampleSize = Math.max(width / targetWidth, height / targetHeight);
                    break;
            }
        }

        // A source smaller than the target gives 0, e.g. 900/1000, and 0 is raised to 1 here.
        if (sampleSize < 1) {
            sampleSize = 1;
        }
        return sampleSize;
    }

    public static ImageSize decodeImageSize(InputStream inputStream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the bounds, so no pixel memory is allocated. The stream is consumed, so
        // decoding the pixels needs a fresh or reset stream. On a decode error both sizes come
        // back as -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        ImageSize size = new ImageSize(options.outWidth, options.outHeight);
        return size;
    }
}

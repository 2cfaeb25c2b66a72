/*
 * A RecyclerView that sets up its own layout manager and entrance layout animation while it is
 * being built. Each constructor fills the configuration fields and then calls applyAttributes.
 * That method lets styled attributes override the fields, loads the layout animation, sets the
 * animation's duration and installs a linear or grid layout manager. The fields act as the
 * fallbacks for the attributes, so values set before the call survive any attribute that has no
 * value.
 */
package com.eltelio.fitnessplan.CustomViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltelio.fitnessplan.R;

public class AnimatedRecyclerView extends RecyclerView{

    /**
     * Passed as-is to the layout manager as its orientation; VERTICAL is the constant this class
     * inherits from RecyclerView.
     */
    private int orientation = VERTICAL;
    private boolean reverseLayout = false;
    /**
     * Milliseconds set on the controller's Animation, including a controller that was passed in
     * programmatically.
     */
    private int animationDuration = 600;
    private int layoutManagerType = 0; // 0 for LinearLayoutManager, 1 for GridLayoutManager
    private int spanCount = 1;
    private int layoutAnimationResId = R.anim.layout_animation_from_bottom_scale;
    private LayoutAnimationController layoutAnimation;

    public AnimatedRecyclerView(Context context){
        super(context);
        applyAttributes(context, null);
    }

    /**
     * Fields are assigned before applyAttributes runs with a null AttributeSet, so these arguments
     * become the fallbacks; a non-null defaultLayoutAnimation also skips loading from
     * animationResId.
     */
    public AnimatedRecyclerView(Context context, int defaultOrientation, boolean defaultReverse, int defaultDuration, int defaultLayoutManager, int defaultSpanCount, int animationResId, LayoutAnimationController defaultLayoutAnimation) {

        super(context);
        orientation = defaultOrientation;
        reverseLayout = defaultReverse;
        animationDuration = defaultDuration;
        layoutManagerType = defaultLayoutManager;
        spanCount = defaultSpanCount;
        layoutAnimationResId = animationResId;
        layoutAnimation = defaultLayoutAnimation;
        applyAttributes(context, null);
    }

    // Used by view inflater
    public AnimatedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public AnimatedRecyclerView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        applyAttributes(context, attrs);
    }

    @SuppressLint({"Recycle", "WrongConstant"})
    private void applyAttributes(Context context, AttributeSet attrs) {
        // Each getter below returns the field's current value when the attribute has no value, so
        // values set by a constructor are kept.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimatedRecyclerView, 0, 0);

        // Indices into the AnimatedRecyclerView styleable
        orientation = typedArray.getInt(R.styleable.AnimatedRecyclerView_layoutManagerOrientation, orientation);
        reverseLayout = typedArray.getBoolean(R.styleable.AnimatedRecyclerView_layoutManagerReverse, reverseLayout);
        animationDuration = typedArray.getInt(R.styleable.AnimatedRecyclerView_animationDuration, animationDuration);
        layoutManagerType = typedArray.getInt(R.styleable.AnimatedRecyclerView_layoutManagerType, layoutManagerType);
        spanCount = typedArray.getInt(R.styleable.AnimatedRecyclerView_gridLayoutManagerColumns, spanCount);
        // An unset attribute keeps the current id, the from-bottom-scale animation unless a
        // constructor passed another.
        layoutAnimationResId = typedArray.getResourceId(R.styleable.AnimatedRecyclerView_layoutAnimation, layoutAnimationResId);
        typedArray.recycle();

        // Only update the animation if it wasn't passed in programmatically
        if (layoutAnimation == null) {
            // A resource id of -1 falls back to the built-in from-bottom-scale animation.
            layoutAnimation = (layoutAnimationResId != -1) ? AnimationUtils.loadLayoutAnimation(getContext(), layoutAnimationResId) : AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_from_bottom_scale);
        }
        // The duration is set after the controller is chosen, so it applies whether the controller
        // came from resources or from the constructor.
        layoutAnimation.getAnimation().setDuration(animationDuration);
        setLayoutAnimation(layoutAnimation);

        // Example: layoutManagerType 1 with gridLayoutManagerColumns 3 gives a three-column
        // GridLayoutManager; any type other than 0 or 1 installs no layout manager and leaves that
        // to the caller.
        if(layoutManagerType == 0) {
            setLayoutManager(new LinearLayoutManager(context, orientation, reverseLayout));
        } else if (layoutManagerType == 1) {
            setLayoutManager(new GridLayoutManager(context, spanCount, orientation, reverseLayout));
        } else {
            return;
        }
    }

}

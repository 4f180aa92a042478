package d.b.a.a;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside view-animation library behind the screen's entrance animation: no registry
 * serves it, so this small replacement runs the chain on Android's animators.
 * h(view) starts a chain on a view and b(view) goes on to the next one; w, v and a animate translationX,
 * translationY and alpha of the current view through the given values; d(ms) sets the duration of the
 * whole chain; s() plays every animation of the chain together. e(), n(), t(), f() and x() change
 * nothing and hand the chain on. Where one property of a view is animated twice, the later one wins, so
 * every view ends where its last values put it.
 */
public class d
{
    private final List<Animator> animators = new ArrayList<>();
    private View view;
    private long duration = 1000;

    public static d h(View view)
    {
        return new d().b(view);
    }

    public d b(View view)
    {
        this.view = view;
        return this;
    }

    private d animate(String property, float... values)
    {
        animators.add(ObjectAnimator.ofFloat(view, property, values));
        return this;
    }

    public d w(float... values)
    {
        return animate("translationX", values);
    }

    public d v(float... values)
    {
        return animate("translationY", values);
    }

    public d a(float... values)
    {
        return animate("alpha", values);
    }

    public d d(long duration)
    {
        this.duration = duration;
        return this;
    }

    public d e()
    {
        return this;
    }

    public d n()
    {
        return this;
    }

    public d t()
    {
        return this;
    }

    public d f()
    {
        return this;
    }

    public d x()
    {
        return this;
    }

    public void s()
    {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        set.start();
    }
}

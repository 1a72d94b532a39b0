/*
 * Wraps a view so that its animations can be described by chaining calls on a builder. animate()
 * creates an AnimationBuilder bound to the view through ViewCompat's property animator. A
 * BuilderListener forwards that animator's start, end and cancel events to whichever listeners the
 * builder holds when the events fire. Separate helpers set alpha directly, and wait for the view's
 * next pre-draw pass to report the view.
 */
package com.quararex.video.videoplayer;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

class ViewAnimation {
	View view;

	public ViewAnimation(View view) {
		this.view = view;
	}

	/**
	 * Each call makes a new builder with its own listener fields.
	 */
	public AnimationBuilder animate() {
		return new AnimationBuilder(this);
	}

	public static ViewAnimation of(View view) {
		return new ViewAnimation(view);
	}

	public static class Listeners {
		public interface OnStartListener {
			void onStart();
		}

		public interface OnEndListener {
			void onEnd();
		}

		public interface OnCancelListener {
			void onCancel();
		}

		public interface OnSizeListener {
			void onSize(ViewAnimation viewAnim);
		}
	}

	public static class AnimationBuilder {

		final ViewPropertyAnimatorCompat animator;
		final ViewAnimation owner;
		Listeners.OnStartListener startListener;
		Listeners.OnEndListener endListener;
		Listeners.OnCancelListener cancelListener;

		AnimationBuilder(final ViewAnimation owner) {
			this.animator = ViewCompat.animate(owner.view);
			this.owner = owner;
			// Registered once, at construction. BuilderListener reads the builder's fields only
			// when events fire, so listeners set later in the chain still receive them.
			animator.setListener(new BuilderListener(this));
		}

		public AnimationBuilder setAlpha(float alpha) {
			animator.alpha(alpha);
			return this;
		}

		/**
		 * Alpha is applied to the view at once rather than animated; only the translation goes
		 * through the animator.
		 */
		public AnimationBuilder setAlphaAndTranslation(float alpha, float translation) {
			owner.setAlpha(alpha);
			return setTranslation(translation);
		}

		public AnimationBuilder setDuration(long duration) {
			animator.setDuration(duration);
			return this;
		}

		public AnimationBuilder then(View view) {
			ViewAnimation next = new ViewAnimation(view);
			next.animate().setStartDelay(animator.getStartDelay());
			return next.animate();
		}

		public AnimationBuilder setOnEndListener(Listeners.OnEndListener listener) {
			endListener = listener;
			return this;
		}

		public AnimationBuilder setOnStartListener(Listeners.OnStartListener listener) {
			startListener = listener;
			return this;
		}

		public AnimationBuilder setTranslation(float translation) {
			animator.translationY(translation);
			return this;
		}

		public AnimationBuilder setStartDelay(long delay) {
			animator.setStartDelay(delay);
			return this;
		}
	}
	static class BuilderListener implements ViewPropertyAnimatorListener{

		AnimationBuilder builder;
		public BuilderListener(AnimationBuilder builder) {
			this.builder = builder;
		}

		@Override
		public void onAnimationStart(View view) {
			if(builder != null && builder.startListener != null)
				builder.startListener.onStart();
		}

		@Override
		public void onAnimationEnd(View view) {
			if(builder != null && builder.endListener != null)
				builder.endListener.onEnd();
		}

		@Override
		public void onAnimationCancel(View view) {
			if(builder != null && builder.cancelListener != null)
				builder.cancelListener.onCancel();
		}
	}

	/**
	 * Does nothing when view is null, but still returns this so that chaining can continue.
	 */
	public ViewAnimation setAlpha(float alpha){
		if(view != null)
			ViewCompat.setAlpha(view, alpha);
		return this;
	}

	/**
	 * Calls the listener once, just before the view's next draw, when layout has given it a size.
	 */
	public void setOnSizeListener(final Listeners.OnSizeListener listener) {
		view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if(view != null) {
					// Removing itself before calling the listener makes this a one-shot callback.
					view.getViewTreeObserver().removeOnPreDrawListener(this);
					if (listener != null) {
						listener.onSize(ViewAnimation.this);
					}
				}
				// Returning false cancels the current draw pass, so the frame is drawn again after
				// the listener has run.
				return false;
			}
		});
	}
}

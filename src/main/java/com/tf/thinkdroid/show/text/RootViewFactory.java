package com.tf.thinkdroid.show.text;

import android.content.Context;

import com.tf.thinkdroid.show.text.jproxy.IRootViewFactory;

import zenrefen.jni.ZenrefenStub;

/**
 * Holds the IRootViewFactory context it was created with, or the screen whose views lay the texts
 * out.
 */
public class RootViewFactory extends ZenrefenStub {
	private IRootViewFactory context;

	private Context viewContext;

	protected RootViewFactory() {
	}

	public static RootViewFactory create$(IRootViewFactory context) {
		RootViewFactory factory = new RootViewFactory();
		factory.context = context;
		return factory;
	}

	/** A factory for the text views of the screen given. */
	public static RootViewFactory create(Context viewContext) {
		RootViewFactory factory = new RootViewFactory();
		factory.viewContext = viewContext;
		return factory;
	}

	public IRootViewFactory getContext() {
		return context;
	}

	/** The screen the texts are laid out for. */
	public Context getViewContext() {
		return viewContext;
	}
}

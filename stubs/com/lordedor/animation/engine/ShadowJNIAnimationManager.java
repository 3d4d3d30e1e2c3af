package com.lordedor.animation.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the slide show's native animation engine (GUIDE "Native methods"): the library
 * behind com.lordedor.animation.jni (JNIAnimationEngine, JNIAnimationManager,
 * JNIAnimationDocFactory, JNIAnimationVariableFactory) is not in the tree, so these Robolectric
 * shadows do its work in a plain way. The document stand-in keeps the time node tree a slide's
 * timing is converted into, the variable stand-in the values of the slide's shapes, and this
 * manager plays the nodes of a page (Player): an effect's values go from start to end over its
 * duration, clicks step through the main sequence and start the sequences of trigger shapes.
 */
@Implements(className = "com.lordedor.animation.jni.JNIAnimationManager")
public class ShadowJNIAnimationManager {

    private static Player player(long handle) {
        Player player = Handles.get(handle, Player.class);
        return player != null ? player : new Player();
    }

    @Implementation
    protected long CreateShowAnimationManager() {
        return Handles.put(new Player());
    }

    @Implementation
    protected void DestroyShowAnimationManager(long handle) {
        Handles.remove(handle);
    }

    @Implementation
    protected void SetVariableExternFactory(long handle, long variableFactory, int page) {
        VariableSet set = Handles.get(variableFactory, VariableSet.class);
        if (set != null) {
            player(handle).variables.put(Integer.valueOf(page), set);
        }
    }

    @Implementation
    protected void MakeActors(long handle, long docFactory, int page) {
        TimingDocument document = Handles.get(docFactory, TimingDocument.class);
        Player player = player(handle);
        if (document != null) {
            player.documents.put(Integer.valueOf(page), document);
        }
        player.makeActors(page);
    }

    @Implementation
    protected void Attach(long handle, long variableFactory, int page) {
        SetVariableExternFactory(handle, variableFactory, page);
        player(handle).attach(page);
    }

    @Implementation
    protected void DoBeginAction(long handle) {
        player(handle).begin();
    }

    @Implementation
    protected void DoOnBeginAction(long handle) {
        player(handle).begin();
    }

    @Implementation
    protected boolean Update(long handle, double time) {
        return player(handle).update(time);
    }

    @Implementation
    protected void OnPrev(long handle) {
        player(handle).previous();
    }

    @Implementation
    protected void OnNext(long handle) {
        player(handle).next();
    }

    @Implementation
    protected void OnClick(long handle, long spid) {
        player(handle).click(spid);
    }

    /** Starts the actors, as DoBeginAction; they play in Update. */
    @Implementation
    protected void Run(long handle) {
        player(handle).begin();
    }

    @Implementation
    protected boolean IsContainTimingData(long handle, int page) {
        return player(handle).hasTiming(page);
    }

    @Implementation
    protected int GetRootActorState(long handle) {
        return player(handle).state();
    }
}

package org.andengine.opengl;

/** Stand-in for the engine's vertex buffer manager: nothing is drawn here, so it holds no buffers. */
public class BufferManager {
}

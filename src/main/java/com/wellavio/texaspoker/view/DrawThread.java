/*
 * Runs ParabolaView's drawing loop on its own thread. The loop polls the volatile running flag, so
 * another thread can end it by calling setRunning(false).
 */
package com.wellavio.texaspoker.view;

import android.view.SurfaceView;

public class DrawThread extends Thread{
	
	private SurfaceView surfaceView;
	private volatile boolean running;
	
	public DrawThread(SurfaceView surfaceView) {
		super();
		this.surfaceView = surfaceView;
		setRunning(true);
	}
	
	@Override
	public void run() {  
		
		// Any other SurfaceView makes run return at once, which ends the thread.
		if (null != surfaceView && surfaceView instanceof ParabolaView) {
			ParabolaView parabolaView = (ParabolaView)surfaceView;
			if (null != parabolaView) {
				parabolaView.handleThread();
			}
		}
	}

	public void setRunning(boolean running){
	    this.running = running;
	}
	
	public boolean isRunning() {
		return running;
	}
}

/*
 * Posted on the service handler; each run draws one engine frame.
 */
package com.go.livewallpaper.iocountdown;

class DrawRunnable implements Runnable {
    final CountdownEngine engine;

	DrawRunnable(CountdownEngine e){
		engine = e;
	}
    @Override
	public void run() {
		engine.drawFrame();
	}
}

/*
 * Turns bytes written into a percentage of totalBytes and publishes it; 512 of 2048 bytes gives
 * 25.
 */
package com.quavoto.inhaler;

class UploadProgressListener6 implements ByteCountListener {
	
	SendMessageTask12 task;
	
	UploadProgressListener6(SendMessageTask12 t) { task = t; }
		
		@Override
		
	public void onBytesWritten(long num) {
		task.reportProgress((int)((((float)num / (float)task.totalBytes) * 100)));
	}
	}

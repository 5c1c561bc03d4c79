package com.dorredex.montezuma2.idreamsky;

/**
 * A moving sprite in 16.16 fixed point: position, speed (per second), acceleration and a frame
 * counter that steps once per frameRate seconds.
 */
public class Particle
{
	private int x, y, sx, sy, ax, ay;
	private int frame, frames, frameRate;

	public void setParam(int x, int y, int sx, int sy, int ax, int ay, int startFrame, int frames, int frameRate)
	{
		this.x = x;
		this.y = y;
		this.sx = sx;
		this.sy = sy;
		this.ax = ax;
		this.ay = ay;
		this.frames = frames > 0 ? frames : 1;
		this.frameRate = frameRate > 0 ? frameRate : GameUtil.int2Fixed(1) / 10;
		frame = GameUtil.int2Fixed(startFrame);
	}

	/**
	 * dt: fixed-point seconds since the last update.
	 */
	public void update(int dt)
	{
		sx += GameUtil.fixMul(ax, dt);
		sy += GameUtil.fixMul(ay, dt);
		x += GameUtil.fixMul(sx, dt);
		y += GameUtil.fixMul(sy, dt);
		frame += GameUtil.fixDiv(dt, frameRate);
		frame %= GameUtil.int2Fixed(frames * 64);
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public int getSpeedX()
	{
		return sx;
	}

	public int getFrame()
	{
		return GameUtil.fixed2Int(frame) % frames;
	}
}

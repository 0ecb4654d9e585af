package graphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedSprite extends Locatable {
	//
	// PRIVATE VARIABLES
	//
    private Image image;
    private int frameIndex;
    private short[] currentSequence;
    private int frameCount;
	
    // The data holds the following format
    //     data[0]    = { number of frames, number of sequences }
    //     data[1..4] = per image piece: x offset, y offset, width, height
    //     then one array per frame, then one array per sequence
    private short[] offsetX;
    private short[] offsetY;
    private short[] frameWidth;
    private short[] frameHeight;
    private short[][] frames;
    private short[][] sequences;
	// whether the sprite is drawn mirrored horizontally
    private boolean flipped; 
    
    protected AnimatedSprite() {
		super();
    }
    
    /** Prepare the AnimatedSprite for drawing.
     * @param image A full-color image of the Sprite.
     * @param data A series of <code>short</code> values. */
    public void load(Image image, short[][] data) {
    	visible = true;
		frameIndex = 0;
    	this.image = image;
    	
    	frames = new short[data[0][0]][];
    	sequences = new short[data[0][1]][];
    	offsetX = data[1];
    	offsetY = data[2];
    	frameWidth = data[3];
    	frameHeight = data[4];
    	int dpos = 5;
    	for (int i=0; i<frames.length; i++) {
    		frames[i] = data[dpos++];
    	}
    	for (int i=0; i<sequences.length; i++) {
    		sequences[i] = data[dpos++];
    	}
    }
	

    public final int getFrameIndex() {
        return frameIndex;
    }
    
    public int getFrameCount() {
        return frameCount;
    }
    
    public void advanceFrame() {
        if (frameIndex == currentSequence.length - 1) frameIndex = 0;
        else frameIndex++;
    }

    /**
     * The renderer.
     *
     * @param graphics <code>Graphics</code> to paint on.
     */
    public final void draw(Graphics graphics) {
    	
        //  if the object is currently active...
        if (visible) {
        	//  remember the current clip
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            
            // Each frame is a list of triples: x offset, y offset, piece index into the offset and
            // size tables.
            short[] seq = frames[currentSequence[frameIndex]];
            int pos;
            int length;
            if (flipped) {
                for (pos=0,length=seq.length; pos<length; ) {
                	int xp = x - seq[pos++];
                	int yp = y + seq[pos++];
                	short frameLocation = seq[pos++];
                	short width = frameWidth[frameLocation];
                	short height = frameHeight[frameLocation];
                	// Clip every piece to its own rectangle so only that region of the shared
                	// image shows.
                	int imageY = yp - offsetY[frameLocation];
                	int left = xp - width;
                	int imageX = left - offsetX[frameLocation] - width + 1;
                	// draw one pixel column at a time, mirrored
                	for (int column=0; column<width; column++) {
                		graphics.setClip(left + column, yp, 1, height);
                		graphics.drawImage(image, imageX + (column << 1), imageY, 0);
                	}
                }
            } else {
                for (pos=0,length=seq.length; pos<length; ) {
                	// new location of the image...
                	int xp = x + seq[pos++];
                	int yp = y + seq[pos++];
                	// frame pos
                	short frameLocation = seq[pos++];
                	graphics.setClip(xp, yp, frameWidth[frameLocation], frameHeight[frameLocation]);
                    graphics.drawImage(image, xp-offsetX[frameLocation], yp-offsetY[frameLocation], 0);
                }
            }
            // Restore the caller's clip, which each piece narrowed.
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }    
    
    public void setSequence(int sequenceNumber) {
        // An out-of-range number keeps the previous sequence but still resets the frame index.
        if (sequenceNumber < sequences.length) currentSequence = sequences[sequenceNumber];
    	frameIndex = 0;
        frameCount = currentSequence.length;
    }
}

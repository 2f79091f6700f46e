/*
 * Decodes a GIF stream into a list of full-screen Image frames, each with its delay. decode resets
 * state, and readHeader reads the logical screen size and the global color table. readFrames then
 * walks the block stream: a graphic control extension sets disposal, transparency and delay for
 * the next image, and each image descriptor is LZW-decoded into pixels. composeFrame then paints
 * those pixels over the earlier frame into a new RGB image, which is stored in frames. Errors go
 * into status instead of being thrown, and each stage checks status before it continues.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

final class GifDecoder {
	private DataInputStream in;

	/**
	 * 0 means no error, 1 means bad or truncated data, 2 means a null stream; readFrames stops at
	 * the next loop once this is nonzero.
	 */
	private int status;

	private int width;
	private int height;
	private boolean gctFlag;
	private int gctSize;
	private int[] gct;
	private int[] lct;
	/**
	 * act is whichever table the current image uses, either lct or the shared gct.
	 */
	private int[] act;
	private int bgIndex;
	private int bgColor;
	private int prevBgColor;
	private boolean lctFlag;
	private boolean interlaced;
	private int lctSize;
	/**
	 * ix, iy, iw and ih are the current image's rectangle inside the logical screen.
	 */
	private int ix;
	private int iy;
	private int iw;
	private int ih;
	/**
	 * The rectangle of the previous frame, which disposal method 2 clears.
	 */
	private int px;
	private int py;
	private int pw;
	private int ph;
	/**
	 * Static fields, so every decoder instance shares them; image is the frame being composed and
	 * lastImage is the last finished frame.
	 */
	private static Image image;
	private static Image lastImage;
	/**
	 * A sub-block length is one byte, so 256 bytes holds any sub-block.
	 */
	private byte[] block = new byte[256];
	private int blockSize;
	private int disposal;
	private int lastDisposal;
	private boolean transparency;
	private int delay;
	private int transIndex;
	/**
	 * LZW tables: 12-bit codes allow at most 4096 entries, and pixelStack holds one code's string
	 * in reverse.
	 */
	private short[] prefix;
	private byte[] suffix;
	private byte[] pixelStack;
	private byte[] pixels;
	private int[] cmd;
	private int[] bcmd;
	private Vector frames;
	private int frameCount;

	/**
	 * Returns the delay in milliseconds, or -1 when n is out of range; it also overwrites the
	 * delay field.
	 */
	public final int getDelay(int n) {
		delay = -1;
		if ((n >= 0) && (n < frameCount)) {
			ImageEntry f = (ImageEntry)frames.elementAt(n);

			delay = f.delay;
		}
		return delay;
	}

	public final int getFrameCount()
	{
		return frameCount;
	}

	public final Image getFirstFrame()
	{
		return getFrame(0);
	}

	/**
	 * Builds the ARGB pixels of the current frame: first the disposed background, then the
	 * non-transparent pixels of the new image.
	 */
	private void composeFrame() {
		try {
			cmd = new int[width * height];
			image.getRGB(cmd, 0, width, 0, 0, width, height);
		}
		catch (Exception e) {
		}
		if (lastDisposal > 0) {
			// For disposal 3 this takes frame index frameCount-3, since frameCount already counts
			// the current frame; with frameCount 4 that is n=2, so getFrame(1).
			if (lastDisposal == 3) {
				int n = frameCount - 2;
				if (n > 0)
					lastImage = getFrame(n - 1);
				else {
					lastImage = null;
				}
			}
			if (lastImage != null) {
				try {
					bcmd = new int[width * height];
					lastImage.getRGB(bcmd, 0, width, 0, 0, width, height);
				}
				catch (Exception e) {
				}
				System.arraycopy(bcmd, 0, cmd, 0, width * height);

				// disposal 2: restore the previous frame's area to the background
				if (lastDisposal == 2) {
					int c = 0;
					// A transparent current frame clears the old area to 0, which is fully
					// transparent.
					if (!transparency) {
						c = prevBgColor;
					}
					for (int i = 0; i < ph; i++) {
						int y = py + i;
						int i1 = y * width + px;
						int i2 = i1 + pw;
						for (int k = i1; k < i2; k++)
							cmd[k] = c;
					}
				}
			}
		}
		int pass = 1;
		int inc = 8;
		int iline = 0;
		for (int i = 0; i < ih; i++) {
			int line = i;
			// Interlaced rows come in four passes: from 0 every 8, from 4 every 8, from 2 every 4,
			// and from 1 every 2. With ih=10 the order is 0,8,4,2,6,1,3,5,7,9.
			if (interlaced) {
				if (iline >= ih) {
					pass++;
					switch (pass) {
					case 2:
						iline = 4;
						break;
					case 3:
						iline = 2;
						inc = 4;
						break;
					case 4:
						iline = 1;
						inc = 2;
					}
				}
				line = iline;
				iline += inc;
			}
			int y = line + iy;
			if (y < height) {
				int k = y * width;
				int dx = k + ix;
				int dlim = dx + iw;
				// Clips the row at the right edge of the logical screen.
				if (k + width < dlim) {
					dlim = k + width;
				}
				// The source row is i, the decode order, while the destination row is the
				// de-interlaced line.
				int sx = i * iw;
				while (dx < dlim)
				{
					int index = pixels[(sx++)] & 0xFF;
					int c = act[index];
					// An entry of 0 marks the transparent index, or a slot past the table's
					// colors, so the pixel below shows through.
					if (c != 0) {
						cmd[dx] = c;
					}
					dx++;
				}
			}
		}image = Image.createRGBImage(cmd, width, height, true);
	}

	public final Image getFrame(int n)
	{
		Image im = null;
		if ((n >= 0) && (n < frameCount)) {
			ImageEntry f = (ImageEntry)frames.elementAt(n);

			im = f.image;
		}
		return im;
	}

	/**
	 * Returns status, and closes the stream whenever one was given.
	 */
	public final int decode(DataInputStream stream)
	{
		status = 0;
		frameCount = 0;
		frames = new Vector();
		gct = null;
		lct = null;

		if (stream != null) {
			in = stream;

			readHeader();
			if (!hasError()) {
				readFrames();
				if (frameCount < 0) {
					status = 1;
				}
			}
		} else {
			status = 2;
		}
		try {
			if (stream != null) {
				stream.close();
			}
		}
		catch (IOException e) {
		}
		return status;
	}

	private boolean hasError() {
		if (status != 0) {
			return true;
		}
		return false;
	}

	/**
	 * At end of stream in.read returns -1 without error; readFrames then rejects -1 as an unknown
	 * block.
	 */
	private int readByte() {
		int curByte = 0;
		try {
			curByte = in.read();
		} catch (IOException e) {
			status = 1;
		}
		return curByte;
	}

	/**
	 * Loops because read may return fewer bytes than asked for. It returns the count read, which
	 * is 0 for a block terminator, and sets status 1 on a short block.
	 */
	private int readBlock() {
		blockSize = readByte();
		int n = 0;
		if (blockSize > 0) {
			try {
				int count = 0;
				while (n < blockSize)
					if ((count = in.read(block, n, blockSize - n)) != -1)
						n += count;
					else {
						break;
					}
			}
			catch (IOException e) {
			}
			if (n < blockSize) {
				status = 1;
			}
		}
		return n;
	}

	/**
	 * Packs each RGB triple into opaque ARGB, so r=0x12, g=0x34, b=0x56 gives 0xFF123456. The
	 * table always has 256 slots, so any byte index is in range; it returns null and sets status 1
	 * on a short read.
	 */
	private int[] readColorTable(int ncolors) {
		int nbytes = 3 * ncolors;
		int[] tab = null;
		byte[] c = new byte[nbytes];
		int n = 0;
		try {
			for (n = 0; n < nbytes; ++n){
				c[n] = in.readByte();
			}
		} catch (IOException e) {
		}
		if (n < nbytes) {
			status = 1;
		} else {
			tab = new int[256];
			int i = 0;
			int j = 0;
			while (i < ncolors) {
				int r = c[(j++)] & 0xFF;
				int g = c[(j++)] & 0xFF;
				int b = c[(j++)] & 0xFF;

				tab[(i++)] = (0xFF000000 | r << 16 | g << 8 | b);
			}
		}
		return tab;
	}

	private void readFrames() {
		int n = 0;
		boolean done = false;
		while (!done) {
			if (hasError()) {
				return;
			}
			n = readByte();
			int n2;
			// 33 starts an extension, 44 an image descriptor and 59 the trailer; 0 is skipped.
			switch (n) {
			case 0:
				break;
			case 33:
				n = readByte();
				switch (n) {
				case 255:
					readBlock();
					String app = "";
					for (int i = 0; i < 11; i++) {
						app = new StringBuffer()
								.append(app)
								.append((char)block[i]).toString();
					}if (app.equals("NETSCAPE2.0"))
						skipLoopExtension();
					else
						skipBlocks();
					break;
				case 249:
					readByte();
					n = readByte();
					// Disposal is bits 2 to 4; the value 0 is treated as 1.
					disposal = ((n & 0x1C) >> 2);

					if (disposal == 0)
						disposal = 1;
					transparency = ((n & 0x1) != 0);

					// The delay field counts hundredths of a second, so 5 becomes 50 ms.
					delay = (readShort() * 10);
					transIndex = readByte();

					readByte();
					break;
				default:
					skipBlocks();
				}
				break;
			case 44:
				ix = readShort();
				iy = readShort();
				iw = readShort();
				ih = readShort();

				n = readByte();
				lctFlag = ((n & 0x80) != 0);

				interlaced = ((n & 0x40) != 0);

				// A size field of 0 gives 2 colors, and 7 gives 256.
				lctSize = (2 << (n & 0x7));

				if (lctFlag) {
					lct = readColorTable(lctSize);
					act = lct;
				} else {
					act = gct;

					if (transIndex == bgIndex)
						bgColor = 0;
				}
				n2 = 0;
				// The transparent entry is zeroed only while this frame is composed; n2 keeps the
				// old color so the shared gct can be restored afterwards.
				if (transparency && act != null) {
					n2 = act[transIndex];
					act[transIndex] = 0;
				}
				if (act == null)
					status = 1;
				if ((ix < 0) || (iy < 0) || (iw < 0) || (ih < 0)
						|| (ix + iw > width) || (iy + ih > height))
					status = 1;
				if (hasError()) {
					return;
				}
				int npix = iw * ih;
				// The pixel buffer is reused when it is already large enough.
				if ((pixels == null) || (pixels.length < npix))
				{
					pixels = new byte[npix];
				}
				if (prefix == null)
					prefix = new short[4096];
				if (suffix == null)
					suffix = new byte[4096];
				if (pixelStack == null) {
					pixelStack = new byte[4097];
				}
				// LZW-decode the image data into pixels
				int data_size = readByte();
				// This keeps codes within 12 bits, so they fit the 4096-entry tables.
				if ((data_size < 0) || (data_size > 11)) {
					status = 1;
					return;
				}
				// With data_size 8, clear is 256, end is 257, the first free code is 258 and codes
				// start at 9 bits.
				int clear = 1 << data_size;
				int end_of_information = clear + 1;
				int available = clear + 2;
				int old_code = -1;
				int code_size = data_size + 1;
				int code_mask = (1 << code_size) - 1;

				for (int i = 0; i < clear; ++i) {
					prefix[i] = 0;
					suffix[i] = ((byte)i);
				}

				int datum = 0;
				int bits = 0;
				int count = 0;
				int first = 0;
				int top = 0;
				int pi = 0;
				int bi = 0;

				for (int i = 0; i < npix; ) {
					if (top == 0) {
						// Bits arrive least-significant first, one sub-block byte at a time.
						if (bits < code_size)
						{
							if (count == 0) {
								count = readBlock();
								if (count <= 0) {
									break;
								}
								bi = 0;
							}
							datum += ((int)block[bi] & 0xFF) << bits;

							bits += 8;
							++bi;
							--count;
						}
						else {
							int code = datum & code_mask;
							datum >>= code_size;
							bits -= code_size;

							if (code > available) {
								break;
							}
							int oc = code;

							if (code == end_of_information)
								break;
							if (code == clear) {
								code_size = data_size + 1;
								code_mask = (1 << code_size) - 1;
								available = clear + 2;
								old_code = -1;
							}
							else if (old_code == -1) {
								pixelStack[(top++)] = suffix[code];
								old_code = code;
								first = code;
							}
							else
							{
								// A code not yet in the table stands for the previous string plus
								// its own first byte.
								if (code == available) {
									pixelStack[(top++)] = ((byte)first);

									code = old_code;
								}
								while (code > clear) {
									pixelStack[(top++)] = suffix[code];

									code = prefix[code];
								}
								first = suffix[code] & 0xFF;
								if (available >= 4096) {
									break;
								}
								pixelStack[(top++)] = ((byte)first);

								prefix[available] = ((short)old_code);
								suffix[available] = ((byte)first);

								++available;
		// The code width grows when the next free code reaches a power of two; at 512 with 9 bits,
		// the mask becomes 511+512=1023 and the width 10.
		if (((available & code_mask) == 0) && (available < 4096))
								{
									++code_size;
									code_mask += available;
								}

								old_code = oc;
							}
						}
					}
					else {
						// Pops the reversed string into pixels one byte at a time.
						--top;

						pixels[(pi++)] = pixelStack[top];

						++i;
					}
				}
				// Zero-fills pixels the data did not reach.
				for (int i = pi; i < npix; ++i) {
					pixels[i] = 0;
				}
				skipBlocks();
				if (!hasError())
				{
					++frameCount;
					// A blank image of screen size, whose pixels composeFrame reads as the
					// starting layer.
					image = Image.createImage(width, height);
					composeFrame();
					frames.addElement(new ImageEntry(image, delay));
					if (transparency) {
						act[transIndex] = n2;
					}
					// Saves this frame's disposal, rectangle and background for the next frame's
					// compose.
					lastDisposal = disposal;
					px = ix;
					py = iy;

					pw = iw;
					ph = ih;
					lastImage = image;
					prevBgColor = bgColor;
					lct = null;
					// a next frame without a graphic control extension has no transparency, no
					// delay and the default disposal
					transparency = false;
					delay = 0;
					disposal = 1;
				}
				break;
			case 59:
				done = true;
				break;
			default:
				status = 1;
			}
		}
	}

	private void readHeader()
	{
		String id = "";
		for (int i = 0; i < 6; i++) {
			id = new StringBuffer()
					.append(id).append((char)readByte()).toString();
		}if (!id.startsWith("GIF")) {
			status = 1;
			return;
		}
		width = readShort();
		height = readShort();
		// The long product keeps width*height, used for array sizes later, within int range.
		if ((width < 0) || (height < 0) || ((long)width * height > Integer.MAX_VALUE)) {
			status = 1;
			return;
		}

		int n = readByte();
		gctFlag = ((n & 0x80) != 0);

		gctSize = (2 << (n & 0x7));

		bgIndex = readByte();

		// Skips the pixel aspect ratio byte.
		readByte();
		if ((gctFlag) && (!hasError())) {
			gct = readColorTable(gctSize);
			if (!hasError())
				bgColor = gct[bgIndex];
		}
	}

	private void skipLoopExtension() {
		do
			readBlock();
		while ((blockSize > 0) && (!hasError()));
	}

	/**
	 * Little-endian: the bytes 0x40 then 0x01 give 320.
	 */
	private int readShort() {
		return readByte() | readByte() << 8;
	}

	/**
	 * Reads sub-blocks until the zero-length terminator or an error.
	 */
	private void skipBlocks() {
		do
			readBlock();
		while ((blockSize > 0) && (!hasError()));
	}
}

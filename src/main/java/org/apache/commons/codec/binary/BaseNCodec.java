/*
 * Shared engine for block encoders. A subclass's encode and decode fill buffer from pos, and
 * readResults hands bytes out from readPos, so pos minus readPos is the amount waiting. The public
 * encode and decode reset all state, feed the whole input, make a second call with length -1, then
 * copy out everything produced. In this class, lineLength and chunkSeparatorLength are read only
 * by getEncodedLength.
 */
package org.apache.commons.codec.binary;

public abstract class BaseNCodec {
   protected byte[] buffer;
   protected int pos;
   protected boolean eof;
   protected int currentLinePos;
   protected int modulus;
   private int readPos;
   // pad byte '='
   protected final byte PAD;
   private final int unencodedBlockSize;
   private final int encodedBlockSize;
   protected final int lineLength;
   private final int chunkSeparatorLength;

   protected BaseNCodec(int blockSize, int encodedBlockSize, int lineLength, int separatorLength) {
      this.PAD = 61;
      this.unencodedBlockSize = blockSize;
      this.encodedBlockSize = encodedBlockSize;
      // Line length is rounded down to whole encoded blocks, so 75 with blocks of 4 becomes 72. It
      // is 0 when either length is not positive, and getEncodedLength then adds no separators.
      this.lineLength = lineLength > 0 && separatorLength > 0 ? lineLength / encodedBlockSize * encodedBlockSize : 0;
      this.chunkSeparatorLength = separatorLength;
   }

   // allocates the buffer or doubles its size
   private void resizeBuffer() {
      // The first allocation uses getDefaultBufferSize() bytes (8192 unless overridden) and resets both positions.
      if (this.buffer == null) {
         this.buffer = new byte[this.getDefaultBufferSize()];
         this.pos = 0;
         this.readPos = 0;
      } else {
         byte[] grown = new byte[this.buffer.length * 2];
         System.arraycopy(this.buffer, 0, grown, 0, this.buffer.length);
         this.buffer = grown;
      }

   }

   /**
    * Drops the buffer and clears positions and flags so each whole-array encode or decode starts
    * fresh.
    */
   private void reset() {
      this.buffer = null;
      this.pos = 0;
      this.readPos = 0;
      this.currentLinePos = 0;
      this.modulus = 0;
      this.eof = false;
   }

   int available() {
      return this.buffer != null ? this.pos - this.readPos : 0;
   }

   /**
    * Resizes at most once per call: a missing buffer is allocated, and one too small for size more
    * bytes past pos is doubled.
    */
   protected void ensureBufferSize(int size) {
      if (this.buffer == null || this.buffer.length < this.pos + size) {
         this.resizeBuffer();
      }

   }

   abstract void encode(byte[] input, int offset, int length);

   protected abstract boolean isInAlphabet(byte value);

   protected int getDefaultBufferSize() {
      return 8192;
   }

   abstract void decode(byte[] input, int offset, int length);

   int readResults(byte[] out, int outPos, int outAvail) {
      if (this.buffer != null) {
         // Copies no more than the caller has room for, so a partial read leaves the rest for the
         // next call.
         int len = Math.min(this.available(), outAvail);
         System.arraycopy(this.buffer, this.readPos, out, outPos, len);
         this.readPos += len;
         // Once everything is read, the buffer is dropped and available() returns 0. With no buffer, the
         // result is -1 if eof is set, else 0.
         if (this.readPos >= this.pos) {
            this.buffer = null;
         }

         return len;
      } else {
         return this.eof ? -1 : 0;
      }
   }

   public byte[] decode(byte[] input) {
      this.reset();
      // Null or empty input is returned as the same reference without reaching the subclass.
      if (input != null && input.length != 0) {
         this.decode(input, 0, input.length);
         this.decode(input, 0, -1);
         // The result is sized from pos; reset set readPos to 0 and nothing has been read, so this
         // is every byte produced.
         byte[] buf = new byte[this.pos];
         this.readResults(buf, 0, buf.length);
         return buf;
      } else {
         return input;
      }
   }

   public byte[] encode(byte[] input) {
      this.reset();
      if (input != null && input.length != 0) {
         this.encode(input, 0, input.length);
         this.encode(input, 0, -1);
         // pos minus readPos is the count waiting; reset made readPos 0, so this equals pos.
         byte[] buf = new byte[this.pos - this.readPos];
         this.readResults(buf, 0, buf.length);
         return buf;
      } else {
         return input;
      }
   }

   /**
    * Returns true at the first byte that is the pad byte or in the subclass alphabet; null or
    * empty input gives false.
    */
   protected boolean containsAlphabetOrPad(byte[] input) {
      if (input == null) {
         return false;
      } else {
         for(byte item : input) {
            if (this.PAD == item || this.isInAlphabet(item)) {
               return true;
            }
         }

         return false;
      }
   }

   public long getEncodedLength(byte[] input) {
      // Rounds the input up to whole blocks: with 3-byte blocks encoding to 4 and 10 input bytes,
      // (10+2)/3 is 4 blocks, giving 16.
      long len = (long)((input.length + this.unencodedBlockSize - 1) / this.unencodedBlockSize) * (long)this.encodedBlockSize;
      if (this.lineLength > 0) {
         // Adds one separator per started line: with lineLength 76 and separator length 2, 16
         // characters need (16+75)/76 = 1 line, so 18 in all.
         len += (len + (long)this.lineLength - 1L) / (long)this.lineLength * (long)this.chunkSeparatorLength;
      }

      return len;
   }
}

package org.apache.commons.a.a;

public abstract class b {
   protected byte[] d;
   protected int e;
   protected boolean f;
   protected int g;
   protected int h;
   private int k;
   // pad byte '='
   protected final byte b;
   private final int a;
   private final int i;
   protected final int c_3;
   private final int j;

   protected b(int blockSize, int encodedBlockSize, int lineLength, int separatorLength) {
      this.b = 61;
      this.a = blockSize;
      this.i = encodedBlockSize;
      // Rounds line length down to whole encoded blocks, e.g. 10 with block 4 gives 8. It is zero
      // when either length is not positive.
      this.c_3 = lineLength > 0 && separatorLength > 0 ? lineLength / encodedBlockSize * encodedBlockSize : 0;
      this.j = separatorLength;
   }

   // allocates the buffer or doubles its size
   private void c() {
      // The first allocation uses b() bytes (8192 unless overridden) and resets both positions.
      if (this.d == null) {
         this.d = new byte[this.b()];
         this.e = 0;
         this.k = 0;
      } else {
         byte[] grown = new byte[this.d.length * 2];
         System.arraycopy(this.d, 0, grown, 0, this.d.length);
         this.d = grown;
      }

   }

   private void d() {
      this.d = null;
      this.e = 0;
      this.k = 0;
      this.g = 0;
      this.h = 0;
      this.f = false;
   }

   int a() {
      return this.d != null ? this.e - this.k : 0;
   }

   protected void a(int size) {
      if (this.d == null || this.d.length < this.e + size) {
         this.c();
      }

   }

   abstract void a(byte[] input, int offset, int length);

   protected abstract boolean a(byte value);

   protected int b() {
      return 8192;
   }

   abstract void b(byte[] input, int offset, int length);

   int c(byte[] out, int outPos, int outAvail) {
      if (this.d != null) {
         int len = Math.min(this.a(), outAvail);
         System.arraycopy(this.d, this.k, out, outPos, len);
         this.k += len;
         // Once everything is read, the buffer is dropped and a() returns 0. With no buffer, the
         // result is -1 if f is set, else 0.
         if (this.k >= this.e) {
            this.d = null;
         }

         return len;
      } else {
         return this.f ? -1 : 0;
      }
   }

   public byte[] c(byte[] input) {
      // Resets state so one instance can be reused. Null or empty input is returned unchanged.
      this.d();
      if (input != null && input.length != 0) {
         this.b(input, 0, input.length);
         this.b(input, 0, -1);
         byte[] buf = new byte[this.e];
         this.c(buf, 0, buf.length);
         return buf;
      } else {
         return input;
      }
   }

   public byte[] d(byte[] input) {
      this.d();
      if (input != null && input.length != 0) {
         this.a(input, 0, input.length);
         this.a(input, 0, -1);
         byte[] buf = new byte[this.e - this.k];
         this.c(buf, 0, buf.length);
         return buf;
      } else {
         return input;
      }
   }

   protected boolean e(byte[] input) {
      if (input == null) {
         return false;
      } else {
         for(byte item : input) {
            if (61 == item || this.a(item)) {
               return true;
            }
         }

         return false;
      }
   }

   public long f(byte[] input) {
      // Rounds up to whole blocks, then adds one separator per started line. Length 10, block 3 to
      // 4, line 76 and separator 2 give 16 + 2 = 18.
      long len = (long)((input.length + this.a - 1) / this.a) * (long)this.i;
      if (this.c_3 > 0) {
         len += (len + (long)this.c_3 - 1L) / (long)this.c_3 * (long)this.j;
      }

      return len;
   }
}

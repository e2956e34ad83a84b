/*
 * Describes how a pixel's bits encode colour: the total and significant bits, the byte order, and
 * for each channel its maximum value and left shift, so with red shift 16 and max 255, red sits in
 * bits 16 to 23.
 */
package com.renvifen.screen.receiver;

public class PixelFormat
    {
        /// <summary>
        /// number of bits used for each pixel.
        /// </summary>
        public byte bitsPerPixel;

        /// <summary>
        /// depth. 'bitsPerPixel' specifies the total number of bits used
        ///  for the pixel. While 'depth' specifies the number of bits
        ///  used to specify the color.
        /// </summary>
        public byte depth;

        /// <summary>
        /// Specifies the endian-ness of multi-byte pixels.
        /// </summary>
        public byte bigEndianFlag;

        /// <summary>
        /// Indicates that we are using the truecolour mode.
        /// </summary>
        public byte trueColourFlag;

        /// <summary>
        /// Maximum red color value.
        /// </summary>
        public short redMax;

        /// <summary>
        /// Maximum green color value.
        /// </summary>
        public short greenMax;

        /// <summary>
        /// Maximum blue color value.
        /// </summary>
        public short blueMax;

        /// <summary>
        /// Left shift needed to specify red color component
        /// in a pixel value.
        /// </summary>
        public byte redShift;

        /// <summary>
        /// Left shift needed to specify Green color component
        /// in a pixel value.
        /// </summary>
        public byte greenShift;

        /// <summary>
        /// Left shift needed to specify Blue color component
        /// in a pixel value.
        /// </summary>
        public byte blueShift;


        @Override
        public String toString() {
            // Masks each field so values held in signed byte and short types print as unsigned; a
            // byte holding 200 prints 200 rather than -56.
            return "PixelFormat: [bits-per-pixel: " + (bitsPerPixel & 0xFF) + ", depth: " + (depth & 0xFF) +
                ", big-endian-flag: " + (bigEndianFlag & 0xFF) + ", true-color-flag: " + (trueColourFlag & 0xFF) +
                ", red-max: " + (redMax & 0xFFFF) + ", green-max: " + (greenMax & 0xFFFF) + ", blue-max: " + (blueMax & 0xFFFF) +
                ", red-shift: " + (redShift & 0xFF) + ", green-shift: " + (greenShift & 0xFF) + ", blue-shift: " + (blueShift & 0xFF) +
                "]";
        }
    }

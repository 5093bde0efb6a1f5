package news;

/**
 * Layout of a file: 16 KiB slices grouped into pieces. A piece is 256 KiB, doubled until the file
 * has at most 1024 pieces. The last slice and the last piece may be short. Piece checksums
 * (FileMeta) and the stored bitfield are per piece and per slice respectively.
 */
class SliceGeometry {
    static final int SLICE_SIZE = 16384;
    private static final int MIN_PIECE_SIZE = 256 * 1024;
    private static final int MAX_PIECES = 1024;

    private long length;
    private int pieceSize = MIN_PIECE_SIZE;
    private int sliceCount;
    private int pieceCount;

    void setLength(long length) {
        this.length = length;
        pieceSize = MIN_PIECE_SIZE;
        while ((length + pieceSize - 1) / pieceSize > MAX_PIECES) {
            pieceSize *= 2;
        }
        sliceCount = (int) ((length + SLICE_SIZE - 1) / SLICE_SIZE);
        pieceCount = (int) ((length + pieceSize - 1) / pieceSize);
    }

    int getSliceSize() {
        return SLICE_SIZE;
    }

    int getSliceCount() {
        return sliceCount;
    }

    /** Bits in the stored bitfield: one per slice. */
    int getBitfieldLength() {
        return sliceCount;
    }

    int getPieceSize() {
        return pieceSize;
    }

    /** Size of one piece, the unit of checksums. */
    int getChunkSize() {
        return pieceSize;
    }

    int getPieceCount() {
        return pieceCount;
    }

    int getSlicesPerPiece() {
        return pieceSize / SLICE_SIZE;
    }

    /** Bytes of piece checksums for this file: 20 (SHA-1) per piece. */
    int getMetaLength() {
        return pieceCount * 20;
    }

    int getPieceStartSlice(int piece) {
        return piece * getSlicesPerPiece();
    }

    /** One past the last slice of the piece. */
    int getPieceEndSlice(int piece) {
        return Math.min((piece + 1) * getSlicesPerPiece(), sliceCount);
    }

    int getPieceLength(int piece) {
        return (int) (Math.min((long) (piece + 1) * pieceSize, length) - (long) piece * pieceSize);
    }

    int getSliceLength(int slice) {
        return (int) (Math.min((long) (slice + 1) * SLICE_SIZE, length) - (long) slice * SLICE_SIZE);
    }

    int getSliceOfOffset(long offset) {
        return (int) (offset / SLICE_SIZE);
    }

    int getPieceOfOffset(long offset) {
        return (int) (offset / pieceSize);
    }

    int getPieceOfSlice(int slice) {
        return slice / getSlicesPerPiece();
    }
}

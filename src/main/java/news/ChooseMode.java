package news;

/**
 * How SliceDownloader picks slices: free runs for a server source (highest first), slow slices
 * to take over, a slice from the top down for a peer, or any slow slice in the end game.
 */
enum ChooseMode {
    eChooseFreeSliceDesc,
    eChooseSlowSliceDesc,
    eP2PChooseSliceBack,
    eP2PEndGame
}

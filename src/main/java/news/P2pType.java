package news;

/** Transport of a peer source. */
public enum P2pType {
    eP2pTypeTcp,
    eP2pTypeUdp,
    eP2pTypeUtp
}

/*
 * Event holding a name, a type number and a channel number, set in the constructor and read or
 * changed through getters and setters.
 */
package com.renvifen.studentclient.cinema;

public class ChannelItemTypeEvent {

  private String sName;
  private int nType;
  private int nChannel;

  public ChannelItemTypeEvent(String sname, int ntype, int nchannel) {
    sName = sname;
    nType = ntype;
    nChannel = nchannel;
  }

  public String getsName() {
    return sName;
  }

  public void setsName(String sName) {
    this.sName = sName;
  }

  public int getnType() {
    return nType;
  }

  public void setnType(int nType) {
    this.nType = nType;
  }

  public int getnChannel() {
    return nChannel;
  }

  public void setnChannel(int nChannel) {
    this.nChannel = nChannel;
  }

}

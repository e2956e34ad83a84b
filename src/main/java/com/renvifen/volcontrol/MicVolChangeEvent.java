package com.renvifen.volcontrol;

//Volume change event
public class MicVolChangeEvent {

}

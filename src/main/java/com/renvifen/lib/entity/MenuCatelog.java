package com.renvifen.lib.entity;

/**
 * Empty class with no fields or methods; it carries no state.
 */
public class MenuCatelog {
}

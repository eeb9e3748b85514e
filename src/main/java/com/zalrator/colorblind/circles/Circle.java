/*
 * Serializable circle with a radius and center. It tests overlap with another circle, with a
 * point-and-radius pair or with an axis-aligned rectangle, and it scales all three values by a
 * common divisor. Coordinates start as NaN unless given, so setInitialPosition can fill them in
 * later without overwriting a position already set. The moving, valid and UI-valid flags are
 * transient and are not written out when the circle is serialized.
 */
package com.zalrator.colorblind.circles;

import android.util.FloatMath;

import java.io.Serializable;

public class Circle implements Serializable{
    private static final long serialVersionUID = 8015794852812783060L;

	float radius;
    
    float x = Float.NaN, y = Float.NaN;
    transient boolean isMoving;
    /**
     * Java deserialization does not run these initializers for a Serializable class, so a
     * deserialized circle reads both flags as false, not true.
     */
    transient boolean isUiValid = true, isValid = true;
    int id;
    
    public Circle(float r){
        radius = r;
        isMoving = false;
    }
    
    public Circle(float r, float posx, float posy){
        radius = r;
        x = posx;
        y = posy;
        isMoving = false;
    }
    
    public void setInitialPosition(float posx, float posy){
        if(Float.isNaN(x))
            x = posx;
        if(Float.isNaN(y))
            y = posy;
    }
    
    public boolean IsCollision(Circle c){
        // The identity check stops a circle from colliding with itself, while an equal but
        // distinct circle still collides.
        return this != c && IsCollision(c.x, c.y, c.radius);
    }  
    
    public boolean IsCollision(float otherx, float othery, float radius){
        // Compares squared distance with the squared radius sum, which avoids a square root.
        // Touching counts: center (0,0) radius 2 against (3,0) radius 1 gives 9 <= 9, which is
        // true.
        return (x-otherx)*(x-otherx)+(y-othery)*(y-othery) <= (this.radius+radius)*(this.radius+radius); 
    }
    
    public float getDistance(float otherx, float othery){
        return FloatMath.sqrt((x-otherx)*(x-otherx)+(y-othery)*(y-othery));
    }
    
    public float getDistance(Circle c){
        return getDistance(c.getX(), c.getY());
    }
    
    // Checks whether this circle overlaps the rectangle spanned by (al, ab) and (bl, bb)
    public boolean IsCollision(float al, float ab, float bl, float bb){
        // (al, ab) is the low corner and (bl, bb) the high one. Starting at true covers a center
        // inside the rectangle, where no branch below changes the result.
        boolean result = true;
        float dx1 = al - x;
        float dx2 = bl - x;
        float dy1 = ab - y;
        float dy2 = bb - y;

        // A center beside the box and also above or below it tests the nearest corner; otherwise
        // only the gap to the nearer edge is tested. Contact here is strict, unlike the circle
        // test. Example: center (0,0), radius 5, box (3,3)-(10,10) takes the dx1 > 0, dy1 > 0
        // branch, and 9+9 = 18 < 25 collides.
        if (dx2 < 0f) {
            if (dy2 < 0.0) {
                result = (dx2 * dx2 + dy2 * dy2 < radius * radius);
            } else if (dy1 > 0.0) {
                result = (dx2 * dx2 + dy1 * dy1 < radius * radius);
            } else {
                result = (Math.abs(dx2) < radius);
            }
        } else if (dx1 > 0f) {
            if (dy2 < 0.0) {
                result = (dx1 * dx1 + dy2 * dy2 < radius * radius);
            } else if (dy1 > 0.0) {
                result = (dx1 * dx1 + dy1 * dy1 < radius * radius);
            } else {
                result = (Math.abs(dx1) < radius);
            }
        } else {
            // The center lies within the box's horizontal span, so only the vertical gap to the
            // nearer edge matters.
            if (dy2 < 0.0) {
                result = (Math.abs(dy2) < radius);
            } else if (dy1 > 0.0) {
                result = (Math.abs(dy1) < radius);
            }
        }
        return result;
    }
    
    public float getRadius(){
        return radius;
    }
    
    public void setRadius(float radius){
        this.radius = radius;
    }
    
    public float getX(){
        return x;
    }
    
    void setX(float x){
        this.x = x;
    }
    
    public float getY(){
        return y;
    }
    
    void setY(float y){
        this.y = y;
    }
    
    public boolean isMoving(){
        return isMoving;
    }
    
    public void setMoving(boolean m){
        isMoving = m;
    }
    
    public int getID(){
        return id;
    }
    
    public void setID(int id){
        this.id = id;
    }
    
    public boolean isValid(){
        return isValid;
    }
    
    public void setIsValid(boolean isValid){
        this.isValid = isValid;
    }
    
    public boolean isUiValid(){
        return isUiValid;
    }
    
    public void setIsUiValid(boolean isValid){
        this.isUiValid = isValid;
    }
    
    /**
     * Divides position and radius by the same factor, which keeps proportions; with max 640, an x
     * of 320 becomes 0.5.
     */
    public void normalize(float max){
        x /= max;
        y /= max;
        radius /= max;
    }
    
    public void normalize(float maxx, float maxy){
        normalize(640f);
    }
}

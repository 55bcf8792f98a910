package cn.qz.pastel.avatarpro.ui.common;

/**
 * Holds count values, each drawn once in [mMin, mMax) on first access through get.
 */
public class RandomNumber {
    float []mNumbers;
    float mMin,mMax;
    public RandomNumber(int count,float min,float max){
        mNumbers = new float[count];
        mMin = min;
        mMax = max;
    }

    // Lazily generates a value in [mMin, mMax) per index and caches it
    public float get(int i){
        // A slot still at zero counts as unset, so a drawn value of exactly zero is drawn again on
        // the next call.
        if(mNumbers[i] == 0){
            mNumbers[i] = mMin + (float)Math.random()*(mMax - mMin);
        }
        return mNumbers[i];
    }

}

// Stand-in for leonids: a particle system that takes its settings and emits nothing.
package com.plattysoft.leonids;

import android.app.Activity;

public class ParticleSystem {

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        return this;
    }

    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        return this;
    }

    /**
     * Leonids would draw particles over the activity here; this body adds no view and schedules
     * nothing.
     */
    public void emit(int emitterX, int emitterY, int particlesPerSecond, int emittingTime) {
    }
}

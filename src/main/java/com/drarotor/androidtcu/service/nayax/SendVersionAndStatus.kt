package com.drarotor.androidtcu.service.nayax
